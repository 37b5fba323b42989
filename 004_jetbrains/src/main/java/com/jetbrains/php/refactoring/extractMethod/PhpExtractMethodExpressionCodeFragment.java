/*
 * Treats one PHP expression as the code to extract; its offsets are the expression's text range.
 * The generated body returns that expression. Method names are built from variable-name
 * suggestions based on the expression's value, type and place. Each suggestion goes through a
 * generated public field to normalise the name. Duplicates are dropped, and each name becomes a
 * getter-style name with an "is" or "get" prefix. The list is then passed to PhpNameUtil.unique
 * with the names already taken in the target scope.
 */
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameSuggestionUtil;
import com.jetbrains.php.refactoring.PhpNameUtil;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractMethodExpressionCodeFragment extends PhpExtractMethodCodeFragment {
  private final PhpExpression myExpression;

  public PhpExtractMethodExpressionCodeFragment(@NotNull PsiFile file, @NotNull PhpScopeHolder scopeHolder, @NotNull PhpExpression expression) {
    super(file, scopeHolder);
    myExpression = expression;
  }

  @Override
  public int getStartOffset() {
    return myExpression.getTextRange().getStartOffset();
  }

  @Override
  public int getEndOffset() {
    return myExpression.getTextRange().getEndOffset();
  }

  @Override
  public String generateCodeText() {
    // For the expression $a + 1 this yields "return $a + 1;".
    return "return " + extractText() + ";";
  }

  public PhpExpression getExpression() {
    return myExpression;
  }

  @Override
  public PsiElement getStartStatement() {
    return getExpression();
  }

  @Override
  public PsiElement getEndStatement() {
    return getExpression();
  }

  @NotNull
  @Override
  public Collection<String> suggestMethodNames() {
    Project project = myExpression.getProject();
    List<String> suggestions = getMethodNames(project, myExpression);
    // Occupied names are compared case-insensitively, because PHP function and method names ignore
    // case; the same list object is returned afterwards.
    PhpNameUtil.unique(suggestions, new THashSet<>(getOccupiedNames(), CaseInsensitiveStringHashingStrategy.INSTANCE));
    return suggestions;
  }

  @NotNull
  private Set<String> getOccupiedNames() {
    PhpScopeHolder scope = getScopeHolder();
    // Inside a class method, the taken names are that class's own method names.
    if (scope instanceof Method) {
      PhpClass currentClass = ((Method)scope).getContainingClass();
      if (currentClass != null) {
        return Arrays.stream(currentClass.getOwnMethods()).map(PhpNamedElement::getName).collect(Collectors.toSet());
      }
    }

    // A function nested in another scope checks the nearest enclosing scope holder; the search is
    // strict and stops at a class, giving null in that case.
    if (scope instanceof Function) {
      PhpScopeHolder globalScope =
        PsiTreeUtil.getParentOfType(scope, PhpScopeHolder.class, true, PhpClass.class);

      if (globalScope != null) {
        return getFunctionNamesInScope(globalScope);
      }
    }

    // Otherwise the functions declared in the scope itself are used.
    return getFunctionNamesInScope(scope);
  }

  @NotNull
  private static Set<String> getFunctionNamesInScope(@Nullable PhpScopeHolder scopeHolder) {
    if (scopeHolder == null) {
      return Collections.emptySet();
    }

    final Set<String> result = new THashSet<>();
    // Walks the scope's control flow and records the name of every function declaration
    // instruction; returning true keeps the walk going.
    PhpControlFlowUtil.processFlow(scopeHolder.getControlFlow(), new PhpInstructionProcessor() {
      @Override
      public boolean processFunctionDeclarationInstruction(PhpFunctionDeclarationInstruction instruction) {
        result.add(instruction.getFunctionDeclaration().getName());
        return true;
      }
    });

    return result;
  }

  @NotNull
  private static List<String> getMethodNames(Project project, PhpExpression expression) {
    List<String> variableSuggestions = ContainerUtil.newSmartList();
    variableSuggestions.addAll(PhpNameSuggestionUtil.variableNameByValue(expression));
    variableSuggestions.addAll(PhpNameSuggestionUtil.variableNameByType(expression, project, true));
    variableSuggestions.addAll(PhpNameSuggestionUtil.variableNameByPlace(expression));

    // A boolean-typed expression selects the "is" prefix instead of "get".
    boolean isBoolMethod = expression.getType().equals(PhpType.BOOLEAN);
    // distinct runs after the field round trip, so suggestions that normalise to the same field
    // name collapse into one.
    return variableSuggestions.stream()
      .map(variableName -> createField(project, variableName))
      .map(PhpNamedElement::getName)
      .distinct()
      .map(fieldName -> convertFieldNameToGetterName(fieldName, isBoolMethod))
      .collect(Collectors.toList());
  }

  private static Field createField(Project project, String name) {
    // Builds a throwaway public class field with the suggested name and takes its Field child, so
    // the name comes back in field form.
    return (Field)PhpPsiUtil.getChildByCondition(
      PhpPsiElementFactory.createClassField(project, PhpModifier.PUBLIC_FINAL_DYNAMIC, name, ""),
      Field.INSTANCEOF
    );
  }

  @NotNull
  private static String convertFieldNameToGetterName(String fieldName, boolean isBool) {
    // An existing matching prefix is trimmed first: "getName" stays "getName", "value" becomes
    // "getValue", and for booleans "isValid" stays "isValid" while "getFoo" becomes "isGetFoo".
    String name = StringUtil.trimStart(fieldName, isBool ? "is" : "get");
    return (isBool ? "is" : "get") + StringUtil.capitalize(name);
  }
}
