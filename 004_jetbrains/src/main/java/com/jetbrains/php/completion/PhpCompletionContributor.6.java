package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.DependentLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.util.ProcessingContext;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.phpunit.PhpUnitCoversClassInsertHandler;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.impl.PhpGotoImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.phpunit.PhpUnitUtil;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

  private static class PhpFieldNamesForConstructorParametersCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet resultSet) {
      // Both lookups must succeed, so suggestions only appear in a parameter list that sits inside
      // a class.
      final ParameterList parameterList = (ParameterList)PhpPsiUtil.getParentByCondition(parameters.getPosition(), ParameterList.INSTANCEOF);
      final PhpClass phpClass = (PhpClass)PhpPsiUtil.getParentByCondition(parameterList, PhpClass.INSTANCEOF);

      if (parameterList != null && phpClass != null) {
        // Names are taken from the PSI as-is and compared directly against field names below. The
        // "$" is added only when the lookup string is built.
        final Set<String> usedParameterNames =
          StreamEx.of(parameterList.getParameters()).select(Parameter.class).map(Parameter::getName).toSet();

        StreamEx.of(phpClass.getOwnFields())
          .filter(field -> !field.isConstant())
          .map(field -> field.getName())
          .filter(fieldName -> !usedParameterNames.contains(fieldName))
          .map(fieldName -> LookupElementBuilder.create("$" + fieldName).withIcon(PhpIcons.FIELD))
          .forEach(resultSet::addElement);
      }
    }
  }

  private static class TypeHintSuggestionsProvider extends CompletionProvider<CompletionParameters> {
    public static final char NAMESPACE_SEPARATOR = '\\';
    public static final char VARIABLE_PREFIX = '$';

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet resultSet) {
      PsiElement position = parameters.getPosition();
      Parameter parameter = (Parameter) PhpPsiUtil.getParentByCondition(position, Parameter.INSTANCEOF);

      if (parameter != null) {
        Collection<String> names = PhpCompletionContributor.suggestNames(parameter, position);

        String positionText = position.getText();
        for (String name : names) {
          // A name containing "\" cannot be a variable name, so a suggestion such as "Foo\Bar" is
          // dropped.
          if (!StringUtil.containsChar(name, NAMESPACE_SEPARATOR)) {
            String lookupName = VARIABLE_PREFIX + name;
            // This skips a suggestion identical to the text already at the caret. Otherwise
            // "$user" would be offered while "$user" is typed.
            if (!positionText.equals(lookupName)) {
              resultSet.addElement(LookupElementBuilder.create(lookupName));
            }
          }
        }
      }
    }
  }

  private static class PhpLangTagCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      // "text" is always offered, in addition to the IDs of the registered languages.
      result.addElement(LookupElementBuilder.create("text"));
      Collection<Language> languages = Language.getRegisteredLanguages();
      for (Language language : languages) {
        // Template and dependent languages are left out, and languages with an empty ID are
        // skipped.
        if (!(language instanceof TemplateLanguage) && !(language instanceof DependentLanguage)) {
          String id = language.getID();
          if (StringUtil.isNotEmpty(id)) {
            result.addElement(LookupElementBuilder.create(id));
          }
        }
      }
    }
  }

  private static class PhpDataProviderTagCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();

      // After a doc reference followed by "::", only members of the referenced class are offered.
      if (afterPhpDocRefAndStaticModifier(position, parent)) {
        result.addAllElements(collectMembersOfClassByDocRef(parameters, result, position, parent, false));
      } else {
        final PhpClass clazz = (PhpClass)PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);

        if (clazz != null) {
          for (Method method : clazz.getOwnMethods()) {
            // Test methods are excluded; every other own method of the enclosing class is offered.
            if (!PhpUnitUtil.isTestMethod(method)) {
              result.addElement(new PhpLookupElement(method));
            }
          }
          // On the first invocation only the class's own methods are shown. Invoking again falls
          // through to classes and functions.
          if (parameters.getInvocationCount() <= 1) {
            result.stopHere();
            result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
            return;
          }
        }

        addClassesAndFunctions(parameters, context, result);
      }
    }
  }

  private static class PhpCoversTagCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition();
      final Project project = position.getProject();
      final PhpIndex phpIndex = PhpIndex.getInstance(project);

      // Without "::" before the caret, the tag expects a class name, so non-test classes are
      // offered instead of members.
      if (!PhpPsiUtil.isOfType(position.getPrevSibling(), PhpDocTokenTypes.DOC_STATIC)) {
        addNonTestClasses(parameters, result, position, phpIndex);
        return;
      }

      final PsiElement parent = position.getParent();

      if (afterPhpDocRefAndStaticModifier(position, parent)) {
        for (LookupElement element : collectMembersOfClassByDocRef(parameters, result, position, parent, false)) {
          ((PhpLookupElement)element).handler = null;
          result.addElement(element);
        }

        // Access placeholders are offered only on repeated invocation, in both "<x>" and "<!x>"
        // forms for each access value.
        if (parameters.getInvocationCount() > 1) {
          for (PhpModifier.Access access : PhpModifier.Access.values()) {
            result.addElement(LookupElementBuilder.create("<" + access.toString() + ">").withIcon(PhpIcons.METHOD));
            result.addElement(LookupElementBuilder.create("<!" + access.toString() + ">").withIcon(PhpIcons.METHOD));
          }
        }
      }
      else {
        final PhpClass clazz = (PhpClass)PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);
        final String className = PhpUnitUtil.getDefaultCoveredClassName(clazz);
        addCoveredFunctionVariants(parameters, context, result, phpIndex, project, className);
      }
    }

    private static void addCoveredFunctionVariants(@NotNull CompletionParameters parameters,
                                                   ProcessingContext context,
                                                   @NotNull CompletionResultSet result,
                                                   @NotNull PhpIndex phpIndex,
                                                   @NotNull Project project, @Nullable String coveredClassName) {
      // With no covered class name, completion falls back to global functions.
      if (coveredClassName != null) {
        // Magic methods are included only when completion is invoked more than once.
        final boolean includeMagic = parameters.getInvocationCount() > 1;

        for (PhpClass phpClass : phpIndex.getClassesByFQN(PhpLangUtil.toFQN(coveredClassName))) {
          for (LookupElement element : PhpVariantsUtil.getLookupItems(phpClass.getMethods(), includeMagic, null)) {
            ((PhpLookupElement)element).handler = null;
            result.addElement(element);
          }
        }
      } else {
        addFunctionVariants(project, null, PhpCompletionSorting.wrapResult(parameters, context, result), parameters, false, true);
      }
    }

    private static void addNonTestClasses(@NotNull CompletionParameters parameters,
                                          @NotNull CompletionResultSet result,
                                          @NotNull PsiElement position,
                                          @NotNull PhpIndex phpIndex) {
      final PsiElement prev = position.getPrevSibling();
      final String namespace = getNamespace(prev, position);
      final Predicate<PhpClass> classPredicate = clazz ->
        (namespace == null || PhpLangUtil.equalsNamespaceNames(clazz.getNamespaceName(), namespace)) && !PhpUnitUtil.isTestClass(clazz, false);

      final Consumer<PhpClass> adder = (clazz) -> {
        final PhpLookupElement item = PhpVariantsUtil.getLookupItem(clazz, null);
        item.handler = PhpUnitCoversClassInsertHandler.INSTANCE;
        result.addElement(item);
      };

      PhpCompletionUtil.addClasses(phpIndex, result.getPrefixMatcher(), classPredicate, adder);

      // The first invocation stops other contributors, so only these classes appear until
      // completion is invoked again.
      if (parameters.getInvocationCount() <= 1) {
        result.stopHere();
        result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
      }
    }
  }


  protected static class PhpVariableCompletionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      result = patchResultIfNeeded(result);
      PsiElement position = parameters.getPosition();
      boolean withExternalSuggestions = isGlobal(position);
      // A global position counts as power completion even on the first invocation.
      boolean isPowerCompletionStarted = parameters.getInvocationCount() > 1 || withExternalSuggestions;
      PhpUseList phpUseList = PhpUseImpl.getUseList(position);
      if (phpUseList != null) {
        isPowerCompletionStarted = false;
        // Inside a closure's use list, power completion is turned off. Variables are then
        // collected from two parents up rather than from the use list itself.
        position = phpUseList.getParent().getParent();
      } else if (!isPowerCompletionStarted) {
        result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }
      final PsiElement prev = position.getPrevSibling();
      // After a namespace, and for a foreach key or value, no variables are suggested.
      if (isNamespace(prev) || isForeachKeyOrValue(position)) {
        return;
      }
      boolean smartCompletionStarted = parameters.getCompletionType() == CompletionType.SMART;

      // Superglobals are never offered in smart completion, at global scope or in a use list. On a
      // first basic invocation they are also hidden inside list() and isset/unset.
      boolean includeSuperGlobalVariables =
        !smartCompletionStarted &&
        !withExternalSuggestions && phpUseList == null &&
        (isPowerCompletionStarted || (!isList(position) && !isIssetOrUnset(position)));

      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
      PhpVariantsUtil
        .getVariableVariants(position, isPowerCompletionStarted, includeSuperGlobalVariables, result.getPrefixMatcher())
        .stream().filter(element -> phpUseList == null || !"this".equals(element.getLookupString()))
        .forEach(wrappedResult::addElement);
    }
  }

  private static class PhpGotoLabelCompletionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull final CompletionResultSet result) {

      final PsiElement position = parameters.getPosition();
      final PsiElement visibilityScope = PhpGotoImpl.getVisibilityScope(position);

      // Only labels reachable from the goto's visibility scope are collected.
      visibilityScope.accept(new PhpGotoImpl.PhpGotoBaseVisitor(visibilityScope) {
        @Override
        public void visitPhpGotoLabel(PhpGotoLabel goto_label) {
          result.addElement(LookupElementBuilder.create(goto_label));
        }
      });
    }
  }
}
