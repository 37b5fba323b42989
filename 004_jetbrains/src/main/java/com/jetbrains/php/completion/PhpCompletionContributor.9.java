package com.jetbrains.php.completion;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.insert.PhpFunctionInsertHandler;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.common.PhpDebugRuntimeEnvironment;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Set;

import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {
  /**
   * One shared instance, used by the global facade.
   */
  private static final PhpClassRefCompletionProvider PHP_CLASS_REF_COMPLETION_PROVIDER = new PhpClassRefCompletionProvider();

  protected static class PhpMemberRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // Works on the parent of the caret leaf: a constant, member or other reference.
      PsiElement position = parameters.getPosition().getOriginalElement().getParent();

      boolean smart = parameters.getCompletionType() == CompletionType.SMART;
      // No member variants for a namespace-qualified name, a foreach key or value, a closure use
      // list or a global statement.
      if (isNamespace(parameters.getPosition().getPrevSibling()) || isForeachKeyOrValue(position) ||
          isClosureUse(position) || isGlobal(position)) {
        return;
      }

      CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
      if (position instanceof ConstantReference) {
        UsageContext usageContext;
        PhpClass phpClass = PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);

        if (phpClass != null) {
          usageContext = new UsageContext(PhpModifier.State.DYNAMIC);
          fillContextByPosition(usageContext, position, phpClass);
          // Magic members are shown on a repeated invocation, or when the typed text already
          // starts with "__".
          boolean includeMagic = parameters.getInvocationCount() > 1 || parameters.getPosition().getText().startsWith("__");
          if (!includeMagic) {
            result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants",
                                                            getCompletionActionShortcut()));
          }
          // Methods are left out inside isset/unset.
          if (!isIssetOrUnset(position)) {
            wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getMethods(), includeMagic, usageContext));
          }
          wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getFields(), includeMagic, usageContext));

        }
      }
      else if (position instanceof MemberReference) {
        PsiElement parent = position.getParent();
        if (parent instanceof PhpTraitUseRule) {
          addTraitUseRuleMethods(result, position, (PhpTraitUseRule)parent);
          // In a trait use rule, first-time basic completion and smart completion offer only the
          // trait's methods. A second basic invocation goes on to normal member completion.
          if (parameters.getInvocationCount() <= 1 || smart) {
            if (!smart) {
              result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants",
                                                              getCompletionActionShortcut()));
            }
            return;
          }
        }
        PhpExpression classReference = ((MemberReference)position).getClassReference();
        if (classReference == null) {
          return;
        }

        PhpType phpType = classReference.getType();
        phpType = phpType.globalLocationAware(classReference);

        // if the type is incomplete and the reference does not resolve, try the extended resolve
        if (phpType.hasUnknown() && classReference instanceof PhpReference && ((PhpReference)classReference).resolveGlobal(false).isEmpty()) {
          // Starts a new type holding the current one, then adds what extended resolve of the
          // member reference finds. This only runs when the type is partly unknown and the
          // qualifier does not resolve globally.
          phpType = new PhpType().add(phpType);
          for (PhpNamedElement element: PhpReferenceImpl.extendedResolve((PhpReference)position)) {
            phpType.add(element);
          }
        }

        PsiFile containingFile = classReference.getContainingFile();
        // In an expression code fragment the fragment's own resolve can type the qualifier. Those
        // global types are added on top.
        if (classReference instanceof PhpReference && containingFile instanceof PhpExpressionCodeFragment) {
          Project project = containingFile.getProject();
          phpType = new PhpType().add(phpType);
          StreamEx.of(((PhpExpressionCodeFragment)containingFile).resolve((PhpReference)classReference)).select(PhpTypedElement.class)
            .map(element -> element.getType().global(project))
            .forEach(phpType::add);
        }

        String name = classReference.getName();
        if (StringUtil.isNotEmpty(name)) {
          // While a debug session is running, the runtime type of the named qualifier is merged in
          // as well.
          PhpDebugRuntimeEnvironment environment = PhpDebugUtil.getCurrentRuntimeEnvironment(classReference.getProject());
          if (environment != null) {
            phpType = new PhpType().add(phpType).add(environment.getType(name));
          }
        }

        UsageContext usageContext = new UsageContext(((MemberReference)position).getReferenceType());
        usageContext.setHavePredecessorClassReference(true);
        Set<String> set = phpType.getTypes();

        boolean includeMagic = parameters.getInvocationCount() > 1 || parameters.getPosition().getText().startsWith("__");
        if (!includeMagic) {
          result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
        }
        for (String fqn : set) {
          Project project = position.getProject();
          // A type of "$this" or "static" on a chained reference says nothing by itself, so walk
          // left through the chain until the inner reference gives a real type. Only the first of
          // its sorted global types is kept. The assert holds because every MemberReference
          // reached here has a class reference.
          while ((classReference instanceof MemberReference) && ("$this".equals(fqn) || "static".equals(fqn))) {
            classReference = ((MemberReference)classReference).getClassReference();
            assert classReference != null;
            fqn = ContainerUtil.getFirstItem(classReference.getType().global(project).getTypesSorted());
          }

          // A bare $this or static variable is read as the enclosing class. Outside any class this
          // type gives no members and is skipped.
          if ((classReference instanceof Variable) && ("$this".equals(fqn) || "static".equals(fqn))) {
            PhpClass aClass = PhpPsiUtil.getParentByCondition(classReference, PhpClass.INSTANCEOF);
            if (aClass == null) {
              continue;
            }

            fqn = aClass.getFQN();
          }

          PhpIndex index = PhpIndex.getInstance(project);

          // A queue, so that using classes found for a trait are visited after it and their
          // members are offered too. An FQN with no indexed class gives an empty queue.
          Deque<PhpClass> classes = new ArrayDeque<>(index.getAnyByFQN(fqn));

          while (classes.size() > 0) {
            PhpClass phpClass = classes.removeFirst();

            if (phpClass.isTrait()) {
              Collection<PhpClass> users = index.getNestedTraitUsages(phpClass, null);
              classes.addAll(users);
              // Each trait replaces the trait users set by the one before it, so members are
              // filtered against the users of the last trait visited.
              usageContext.setTraitUsers(ContainerUtil.newHashSet(users));
            }

            addMembersForClass((MemberReference)position, wrappedResult, parent, name, usageContext, includeMagic, phpClass);
          }

          // Anonymous class types carry a file offset after the "__anonymous@" prefix. The class
          // is looked up at that offset in the current file instead of in the index.
          if (fqn != null && fqn.startsWith("__anonymous@")) {
            fqn = fqn.substring("__anonymous@".length());
            PhpClass anonymousClass = PsiTreeUtil.findElementOfClassAtOffset(position.getContainingFile(), Integer.parseInt(fqn),
                                                                             PhpClass.class, true);
            if (anonymousClass != null) {
              addMembersForClass((MemberReference)position, wrappedResult, parent, name, usageContext, includeMagic, anonymousClass);
            }
          }
        }
        // "::class" is offered only for static access that is not through "this", and only when
        // the language level supports the class name constant.
        if (usageContext.getState().isStatic() && !usageContext.isThis() && PhpProjectConfigurationFacade.getInstance(position.getProject()).getLanguageLevel().hasFeature(PhpLanguageFeature.CLASS_NAME_CONST)) {
          wrappedResult.addElement(LookupElementBuilder.create("class"));
        }
      }
    }

    private static void addMembersForClass(MemberReference position,
                                           CompletionResultSetWrapper wrappedResult,
                                           PsiElement parent,
                                           String name,
                                           UsageContext usageContext,
                                           boolean includeMagic,
                                           PhpClass phpClass) {
      PhpClass currentClass = PhpClassImpl.getContainingClass(position);
      // Outside a class, "this" is resolved through the annotator so that access filtering still
      // has a class.
      boolean resolveThis = currentClass == null && "this".equals(name);
      usageContext.setClassForAccessFilter(resolveThis ? PhpAnnotatorVisitor.resolveThis(position) : currentClass);
      usageContext.setTargetObjectClass(phpClass);
      usageContext.setThis("this".equals(name));
      usageContext.setStaticOrSelfKeyword("static".equals(name) || "self".equals(name));
      //noinspection ConstantConditions
      if (!(parent instanceof MultiassignmentExpression) && (!(parent instanceof Variable) ||
                                                             // exclude ${1}
                                                             PhpPsiUtil
                                                               .isOfType(position.getPrevSibling(), PhpTokenTypes.chLBRACE))) {
        wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getMethods(), includeMagic, usageContext));
      }
      wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getFields(), includeMagic, usageContext));
    }

    private static void addTraitUseRuleMethods(@NotNull CompletionResultSet result, @NotNull PsiElement position,
                                               @NotNull PhpTraitUseRule traitUseRule) {
      ClassReference traitReference = getTraitReference(traitUseRule);
      PhpClass phpClass = PsiTreeUtil.getParentOfType(position, PhpClass.class);
      if (traitReference != null) {
        PsiElement trait = traitReference.resolve();
        if (trait instanceof PhpClass && ((PhpClass)trait).isTrait()) {
          addTraitMethods(result, phpClass, (PhpClass)trait);
        }
      }
      else {
        PhpIndex phpIndex = PhpIndex.getInstance(position.getProject());
        for (String traitName : traitUseRule.getTraitNames()) {
          for (PhpClass trait : phpIndex.getTraitsByFQN(traitName)) {
            addTraitMethods(result, phpClass, trait);
          }
        }
      }
    }

    private static void addTraitMethods(@NotNull CompletionResultSet result, @Nullable PhpClass phpClass,
                                        @NotNull PhpClass trait) {
      // Trait methods in a use rule are listed as PARENT access, with magic members never
      // included.
      UsageContext usageContext = new UsageContext(PhpModifier.State.PARENT);
      usageContext.setClassForAccessFilter(phpClass);
      usageContext.setTargetObjectClass(trait);
      result.addAllElements(PhpVariantsUtil.getLookupItems(trait.getMethods(), false, usageContext));
    }
  }

  private static class PhpExpressionGlobalCompletionProvider extends CompletionProvider<CompletionParameters> {
    private static final PhpExpressionGlobalCompletionProvider INSTANCE = new PhpExpressionGlobalCompletionProvider();

    public void addCompletions(@NotNull CompletionParameters parameters,
                               @NotNull ProcessingContext context,
                               @NotNull final CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();
      final PsiElement grandParent = parent.getParent();
      boolean nsp = false;
      PsiElement prev = position.getPrevSibling();
      if (isNamespace(prev)) {
        String fqn = getNamespace(prev, parent);
        // A namespace-qualified prefix disables this provider unless it names the global
        // namespace. A namespace that cannot be read also disables it.
        if (fqn == null || !PhpLangUtil.isFqn(fqn) || !PhpLangUtil.isGlobalNamespaceFQN(fqn)) {
          nsp = true;
        }
      }
      // These places take no global constants or functions: variables, class, member and function
      // references, goto labels, comments, doc comments and the listed constructs.
      if (nsp || isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) ||
          isClosureUse(position) || isGlobal(position) || !(position instanceof LeafPsiElement) || parent instanceof Variable ||
          parent instanceof ClassReference || parent instanceof MemberReference || parent instanceof FunctionReference ||
          parent instanceof PhpGoto || position instanceof PsiCommentImpl ||
          PhpPsiUtil.getParentByCondition(position, PhpDocComment.INSTANCEOF) != null) {
        return;
      }

      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
      // Autopopup has an invocation count of 0, so it needs a non-empty prefix first.
      if (parameters.getInvocationCount() > 0 || wrappedResult.getPrefixMatcher().getPrefix().length() > 0) {
        boolean isUse = grandParent instanceof PhpUse;
        // Inside a use statement, constants are offered only for "use const" and functions only
        // for "use function".
        if (!isUse || PhpUseImpl.isOfConst((PhpUse)grandParent)) {
          addConstantVariants(position.getProject(), getNamespaceNameForGroupUse(position), wrappedResult, parameters, isUse);
        }
        if (!isUse || PhpUseImpl.isOfFunction((PhpUse)grandParent)) {
          addFunctionVariants(position.getProject(), getNamespaceNameForGroupUse(position), wrappedResult, parameters, false, isUse);
        }

        Collection<PhpUse> uses = getUses(position);
        // Imported constants and functions are added with the insert handler for their kind. Other
        // imports are ignored.
        for (PhpUse use : uses) {
          if (PhpUseImpl.isOfConst(use)) {
            PhpLookupElement element = new PhpLookupElement(use);
            element.handler = PhpReferenceInsertHandler.getInstance();
            wrappedResult.addElement(element);
          }
          else if (PhpUseImpl.isOfFunction(use)) {
            PhpLookupElement element = new PhpLookupElement(use);
            element.handler = PhpFunctionInsertHandler.getInstance();
            wrappedResult.addElement(element);
          }
        }
      }
    }
  }

  private static class PhpGlobalCompletionProviderFacade extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // The same two providers always run; only their order changes. A capitalized prefix, or a
      // case sensitivity setting of 2, puts class references first.
      if (CodeInsightSettings.getInstance().COMPLETION_CASE_SENSITIVE != 2 &&
          !StringUtil.isCapitalized(result.getPrefixMatcher().getPrefix())) {
        PhpExpressionGlobalCompletionProvider.INSTANCE.addCompletions(parameters, context, result);
        PHP_CLASS_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, result);
      }
      else {
        PHP_CLASS_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, result);
        PhpExpressionGlobalCompletionProvider.INSTANCE.addCompletions(parameters, context, result);
      }
    }
  }

  private static class PhpOpeningTagCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      PsiElement prevElement = findPrevElement(parameters, result);
      // Right after an opening tag, "php" is offered as "<?php" and no other contributor adds
      // variants.
      if (PhpPsiUtil.isOfType(prevElement, PhpTokenTypes.PHP_OPENING_TAG)) {
        result.addElement(LookupElementBuilder.create("php").withPresentableText("<?php"));
        result.stopHere();
      }
    }
  }

}
