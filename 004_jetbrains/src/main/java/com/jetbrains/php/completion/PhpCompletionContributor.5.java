package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;
import org.jetbrains.annotations.NotNull;

public class PhpCompletionContributor extends CompletionContributor {

  /**
   * Completes function names where the parent is a non-member FunctionReference or a PhpDocRef.
   */
  private static class PhpFuncRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {

      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();
      // A MemberReference is also a FunctionReference, so method calls must be excluded
      // explicitly.
      if (!(parent instanceof FunctionReference) || parent instanceof MemberReference) {
        if (!(parent instanceof PhpDocRef)) {
          return;
        }
      }

      PsiElement prev = position.getPrevSibling();
      // After "->" the name is a member access, not a function, so no function variants are
      // offered.
      if (PhpPsiUtil.isOfType(prev, PhpTokenTypes.ARROW)) return;

      // A group-use prefix takes precedence. Otherwise, a preceding namespace part is turned into
      // an FQN, and namespaceName stays null if none can be derived.
      String namespaceName = getNamespaceNameForGroupUse(position);
      if (namespaceName == null && isNamespace(prev)) {
        String fqn = getNamespace(prev, parent);
        namespaceName = fqn != null ? PhpLangUtil.toFQN(fqn) : null;
      }
      addFunctionVariants(position.getProject(),
                          namespaceName,
                          PhpCompletionSorting.wrapResult(parameters, context, result),
                          parameters,
                          false,
                          parent.getParent() instanceof PhpUse);
    }
  }

  /**
   * Adds constants and functions from an explicitly qualified, non-global namespace.
   */
  private static class PhpQualifiedFunctionAndConstantCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();
      final PsiElement grandParent = parent.getParent();

      if (isNamespace(position.getPrevSibling())) {
        if (parent instanceof PhpReference) {
          final String namespaceName = ((PhpReference)parent).getNamespaceName();
          // Relative names and the global namespace alone are skipped.
          if (PhpLangUtil.isFqn(namespaceName) && !PhpLangUtil.isGlobalNamespaceFQN(namespaceName)) {
            final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
            // Inside a use statement only the declared kind is offered: constants for "use const",
            // functions for "use function". Outside a use, both kinds are added.
            if (!(grandParent instanceof PhpUse) || PhpUseImpl.isOfConst((PhpUse)grandParent)) {
              addConstantVariants(position.getProject(), namespaceName, wrappedResult, parameters, false);
            }
            if (!(grandParent instanceof PhpUse) || PhpUseImpl.isOfFunction((PhpUse)grandParent)) {
              addFunctionVariants(position.getProject(), namespaceName, wrappedResult, parameters, false, false);
            }
          }
        }
      }
    }
  }

  private static class PhpForeachKeyAndValueCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();

      if (isForeachKeyOrValue(position)) {
        // A "$" prefix means a variable name is being typed, so name suggestions are offered.
        // Without it, the "list" function is offered instead.
        if (result.getPrefixMatcher().getPrefix().startsWith("$")) {
          PsiElement parent = position.getParent();
          Collection<String> names = suggestNames(parent, position);
          for (String name : names) {
            result.addElement(LookupElementBuilder.create("$" + name));
          }
        } else {
          final Project project = position.getProject();
          final Collection<Function> functions = PhpIndex.getInstance(project).getFunctionsByName("list");

          result.addAllElements(PhpVariantsUtil.getLookupItems(functions, false, null));
        }
      }
    }
  }

  private static class PhpCastCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      addCastTypes(result);
    }
  }

  private static class PhpSmartFunctionParametersCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      // Only a bare identifier, which parses as a ConstantReference, qualifies.
      if (!(position.getParent() instanceof ConstantReference)) {
        return;
      }
      final Project project = position.getProject();
      // Nothing is added while a live template is active in the editor.
      if (TemplateManager.getInstance(project).getActiveTemplate(parameters.getEditor()) != null) {
        return;
      }

      // The search stops at the enclosing statement, so an argument list from an outer statement
      // is never used.
      final ParameterList parameterList = PhpPsiUtil.getParentByCondition(position, true, ParameterList.INSTANCEOF, Statement.INSTANCEOF);
      if (parameterList != null) {
        final PsiElement[] referenceParameters = parameterList.getParameters();
        // The suggestion appears only when the argument list is empty or holds just the element
        // being completed.
        if (referenceParameters.length == 0 || (referenceParameters.length == 1 && referenceParameters[0] == position.getParent())) {
          final Parameter parameter = PhpWorkaroundUtil.getFunctionParameter(position);
          final Function function = PhpPsiUtil.getParentByCondition(parameter, true, Function.INSTANCEOF, Statement.INSTANCEOF);
          if (function != null) {
            result.addElement(new PhpSmartFunctionParametersLookupElement(function));
          }
        }
      }
    }
  }

  private static class PhpUndeclaredVariableCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      // Use lists, names after a namespace separator and foreach key/value slots are left to other
      // providers.
      if (PhpUseImpl.getUseList(position) != null ||
          isNamespace(position.getPrevSibling()) ||
          isForeachKeyOrValue(position)) {
        return;
      }

      final Function function = PhpPsiUtil.getParentByCondition(position, Function.INSTANCEOF);
      // Parameters of the enclosing function are excluded. Outside any function the set is empty,
      // so no variable is excluded.
      final Set<String> parameterNames =
        function != null ? Arrays.stream(function.getParameters()).map(Parameter::getName).collect(Collectors.toSet()) : Collections.emptySet();
      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, patchResultIfNeeded(result));
      visitScopeHolderBranches(position, element -> {
        if (element instanceof Variable && !parameterNames.contains(((Variable)element).getName())) {
          wrappedResult.addElement(PhpVariantsUtil.getLookupItem((Variable)element, null));
          return false;
        }
        return true;
      });
    }
  }

  private static class PhpDynamicPropertyCompletionProvider extends CompletionProvider<CompletionParameters> {

    private static final PhpType STD_CLASS_TYPE = PhpType.builder().add("\\stdClass").build();

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // Here position is the FieldReference that contains the caret token. The namespace check
      // still looks at the caret token's own previous sibling.
      final PsiElement position = parameters.getPosition().getOriginalElement().getParent();
      assert position instanceof FieldReference;
      if (isNamespace(parameters.getPosition().getPrevSibling()) ||
          isForeachKeyOrValue(position) ||
          isClosureUse(position) ||
          isGlobal(position)) {
        return;
      }

      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);

      PhpExpression hostVariable = ((FieldReference)position).getClassReference();
      Project project = position.getProject();
      if (hostVariable instanceof Variable) {
        // Dynamic properties are listed on a repeated invocation, or on the first one when the
        // host's type is convertible to stdClass.
        if (parameters.getInvocationCount() > 1 ||
            STD_CLASS_TYPE.isConvertibleFrom(hostVariable.getType(), PhpIndex.getInstance(project))) {

          String hostVariableName = hostVariable.getName();
          if (StringUtil.isNotEmpty(hostVariableName)) {
            // Each field name is offered once, even if it is assigned several times.
            final Set<String> visited = ContainerUtil.newHashSet();
            visitScopeHolderBranches(parameters.getPosition().getOriginalElement(), element -> {
              if (element instanceof FieldReference) {
                // The reference being completed is skipped so that its partial name is not
                // offered.
                if (element == position) return false;

                PhpExpression variable = ((FieldReference)element).getClassReference();
                if (variable instanceof Variable && hostVariableName.equals(variable.getName())) {
                  String fieldName = ((FieldReference)element).getName();
                  if (StringUtil.isNotEmpty(fieldName) && visited.add(fieldName)) {
                    PhpType type = ((FieldReference)element).getType().global(project);
                    wrappedResult.addElement(LookupElementBuilder.create(element, fieldName)
                                               .withTypeText(type.toStringRelativized("\\"))
                                               .withIcon(PhpIcons.FIELD));
                    return false;
                  }
                }
              }
              return true;
            });
          }
        }
        else if (parameters.getInvocationCount() <= 1) {
          result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants",
                                                          getCompletionActionShortcut()));
        }
      }
    }
  }

  private static class PhpVariableForCompactCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();

      // Only arguments of a compact(...) call in the same statement qualify.
      final FunctionReference function = PhpPsiUtil.getParentByCondition(position, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
      if (function == null || !"compact".equals(function.getName())) {
        return;
      }
      // The first invocation lists local variables only. Invoking again adds globals.
      final boolean allGlobals = parameters.getInvocationCount() > 1;
      if (!allGlobals) {
        result
          .addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }
      for (LookupElement element : VariableImpl.getVariableVariants(position, allGlobals)) {
        if (element instanceof PhpLookupElement) {
          ((PhpLookupElement)element).handler = null;
        }
        result.addElement(element);
      }
    }
  }

  // Walks siblings outward from the start element, alternating right and left.
  private static class PhpRadialSiblingIterator implements Iterator<PsiElement> {

    private PsiElement left;
    private PsiElement right;
    private boolean isLeftNext;

    /**
     * The walk starts at the given element itself (right side), so it is the first element
     * returned. The initial left is its raw previous sibling, which may be whitespace; later steps
     * on either side skip whitespace.
     */
    private PhpRadialSiblingIterator(@NotNull final PsiElement parent) {
      left = parent.getPrevSibling();
      right = parent;
    }

    @Override
    public boolean hasNext() {
      return left != null || right != null;
    }

    @Override
    public PsiElement next() {
      // Right is taken first, then sides alternate. Once one side runs out, the other continues
      // alone. With siblings P2 P1 S N1, the order is S, P1, N1, P2.
      if (left != null && (isLeftNext || right == null)) {
        isLeftNext = false;
        PsiElement element = left;
        left = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(left, true);
        return element;
      }
      else if (right != null) {
        isLeftNext = true;
        PsiElement element = right;
        right = PhpPsiUtil.getNextSiblingIgnoreWhitespace(right, true);
        return element;
      }
      // Both sides are exhausted here, which is exactly when hasNext() returns false.
      throw new IllegalStateException("hasNext() has not been called");
    }
  }

}
