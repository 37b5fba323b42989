/*
 * Rewrites each given global function as a public static method of the target class and redirects
 * what referred to it. findUsages collects references to the functions across the whole project.
 * performRefactoring first copies every function into the class and then searches the class's file
 * again, adding references carried along inside the copied bodies. It then rewrites calls and doc
 * references to Class::name, deletes use statements that import the functions, and last removes
 * each original function with its PHPDoc. The originals are removed only at the end because the
 * copies are built from them and references are matched against them.
 */
package com.jetbrains.php.refactoring.move.function;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.ui.UsageViewDescriptorAdapter;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.refactoring.PhpMoveClassMemberBase;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.importReferences.PhpClassReferenceResolver;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticProcessor;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public class PhpMoveFunctionProcessor extends BaseRefactoringProcessor {
  /**
   * Iterated in the same order by each pass of performRefactoring.
   */
  @NotNull private final Collection<Function> myFunctions;
  /**
   * Also supplies the project to the base processor, so it must not be null.
   */
  private final PhpClass myTargetClass;

  public PhpMoveFunctionProcessor(@NotNull Collection<Function> functions, PhpClass targetClass) {
    super(targetClass.getProject());
    myFunctions = functions;
    myTargetClass = targetClass;
  }

  @Override
  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
    // The usage view lists no processed elements, only a header with the refactoring title.
    return new UsageViewDescriptorAdapter() {
      @NotNull
      @Override
      public PsiElement[] getElements() {
        return PsiElement.EMPTY_ARRAY;
      }

      @Override
      public String getProcessedElementsHeader() {
        return PhpBundle.message("refactoring.move.function.title");
      }
    };
  }

  @NotNull
  @Override
  protected UsageInfo[] findUsages() {
    // Project-wide search that also covers libraries; each reference becomes its own UsageInfo, so
    // a function called twice yields two.
    return usages(GlobalSearchScope.allScope(myTargetClass.getProject())).toArray(UsageInfo.class);
  }

  @NotNull
  private StreamEx<UsageInfo> usages(SearchScope scope) {
    // Shared by findUsages and performRefactoring; the scope passed in decides whether the whole
    // project or one file is searched.
    return StreamEx.of(myFunctions)
      .flatMap(f -> ReferencesSearch.search(f, scope).findAll().stream())
      .map(UsageInfo::new);
  }

  @Override
  protected void performRefactoring(@NotNull UsageInfo[] usages) {
    // Copied into a mutable set so that the references found after copying can be added.
    Collection<UsageInfo> usagesCollection = ContainerUtil.newHashSet(usages);
    Collection<UsageInfo> possibleReferencesToMovedFunctions = ContainerUtil.newSmartList();

    for (Function function : myFunctions) {
      copyFunctionToTargetClassAsMethod(function);
    }

    // Must run after the copies exist: a reference inside a copied body, e.g. one moved function
    // calling another, lives in the target file and is not among the original usages.
    usages(new LocalSearchScope(myTargetClass.getContainingFile())).forEach(possibleReferencesToMovedFunctions::add);
    usagesCollection.addAll(possibleReferencesToMovedFunctions);

    // Usages are rewritten before each original is removed, because isReferenceToFunction resolves
    // them against that original.
    for (Function function : myFunctions) {
      replaceUsagesWithMethodReference(usagesCollection, function);
      PhpMoveClassMemberBase.removeFunctionWithPhpDoc(function);
    }
  }

  private void copyFunctionToTargetClassAsMethod(Function function) {
    Method method = PhpMoveClassMemberBase.PhpMoveClassMember.copyAsMethodToTargetClass(function,
                                                                                        null,
                                                                                        null, myTargetClass, Collections.emptyList());
    importReferences(function, method);
    // Made static so that rewritten calls of the form Class::name work without an instance;
    // replace returns the new element, which is kept for the visibility update.
    method = (Method)method.replace(PhpMakeStaticProcessor.makeStaticMethod(myProject, method));
    // Public so that callers outside the target class can still reach the method.
    PhpChangeSignatureUsageProcessor.updateMethodVisibility(method, PhpModifier.Access.PUBLIC.toString());
  }

  private void importReferences(Function movedFunction, Method copiedMethod) {
    PhpClassReferenceResolver referenceResolver = new PhpClassReferenceResolver();
    // Gathers the class references used inside the original function so the same names can be
    // imported where the copy now lives.
    referenceResolver.processElement(movedFunction);
    PhpPsiElement operator = PhpCodeInsightUtil.findScopeForUseOperator(myTargetClass);
    // Without a scope for use statements no imports are added.
    if (operator != null) {
      referenceResolver.importReferences(operator, Collections.singletonList(copiedMethod));
    }
  }

  private void replaceUsagesWithMethodReference(@NotNull Collection<UsageInfo> usages, Function function) {
    String functionName = function.getName();
    Collection<PhpUse> usesToDelete = ContainerUtil.newSmartList();
    for (UsageInfo usage : usages) {
      PsiElement element = usage.getElement();
      if (isReferenceToFunction(element, function)) {
        // A reference inside a use statement is not rewritten; the whole use is collected and
        // deleted after the loop so the iteration is not disturbed.
        PhpUse use = PhpPsiUtil.getParentByCondition(element, PhpUse.INSTANCEOF);
        if (use != null) {
          usesToDelete.add(use);
          continue;
        }

        // Imports the target class where needed and returns the name to write, which can be self.
        String className = PhpMoveMemberProcessor.importClassAndGetName((PhpPsiElement)element, myTargetClass, Collections.emptyList());

        if (element instanceof PhpDocRef) {
          PsiElement identifier = PhpPsiUtil.getChildOfType(element, PhpDocTokenTypes.DOC_IDENTIFIER);
          if (identifier != null) {
            // In doc text self is replaced by the class's own name, e.g. moving foo into class A
            // and referring to it from inside A gives A::foo.
            String functionReferenceName = (className.equals("self") ? myTargetClass.getName() : className) + "::" + functionName;
            // Only the text up to the end of the identifier is replaced, leaving anything after it
            // in the doc reference unchanged.
            PhpMoveMemberProcessor.replaceDocReferenceToOffset(myProject, (PhpDocRef) element, functionReferenceName,
                                        identifier.getStartOffsetInParent() + identifier.getTextLength());
          }
        }
        else if (element instanceof FunctionReference) {
          replaceFunctionCallWithMethodReference(myProject, className + "::" + functionName, (FunctionReference)element);
        }
      }
    }

    usesToDelete.forEach(PhpCodeEditUtil::deleteUse);
  }

  private static boolean isReferenceToFunction(PsiElement element, Function function) {
    // A doc reference can carry several references, and any one of them resolving to the function
    // is enough.
    if (element instanceof PhpDocRef) {
      return Arrays.stream(element.getReferences()).anyMatch(r -> r.isReferenceTo(function));
    }
    return element instanceof PhpReference && ((PhpReference)element).isReferenceTo(function);
  }

  private static void replaceFunctionCallWithMethodReference(Project project, String methodReferenceName, FunctionReference functionCall) {
    ASTNode nameNode = functionCall.getNameNode();
    // A call without a name node is left as it is.
    if (nameNode == null) return;

    // keep everything after the function name (the argument list) and prepend the static method name
    int functionCallEndOffset = nameNode.getTextRange().getEndOffset();
    String text = functionCall.getText();
    // For foo($a, 1) starting at offset 100 with the name ending at 103, the substring from index
    // 3 is ($a, 1), which gives A::foo($a, 1).
    MethodReference methodCall = PhpPsiElementFactory.createMethodReference(project, methodReferenceName +
                                                                                     text.substring(
                                                                                       functionCallEndOffset - functionCall.getTextRange()
                                                                                         .getStartOffset()));
    functionCall.replace(methodCall);
  }

  @NotNull
  @Override
  protected String getCommandName() {
    return PhpMoveFunctionDelegate.REFACTORING_NAME;
  }
}
