package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.insert.PhpClassConstructorInsertHandler;
import com.jetbrains.php.completion.insert.PhpClassStaticInsertHandler;
import com.jetbrains.php.completion.insert.PhpNamespaceInsertHandler;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.PhpTypeCodeFragment;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpClassIndex;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

  private static class PhpClassRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet result) {
      // position is the PSI parent of the leaf at the caret, and parent is one level above that;
      // either may be null.
      final PsiElement position = parameters.getPosition().getOriginalElement().getParent();
      final PsiElement parent = position != null ? position.getParent() : null;
      boolean smart = parameters.getCompletionType() == CompletionType.SMART;

      // Inside a trait use rule, traits are offered first. Only a repeated basic invocation falls
      // through to the general class listing below.
      if (parent instanceof PhpTraitUseRule) {
        addTraitUseRuleTraits(result, position, (PhpTraitUseRule) parent);
        if (parameters.getInvocationCount() <= 1 || smart) {
          if (!smart) {
            result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
          }
          return;
        }
      }
      // Only class and constant references, PhpDoc types and refs, and PhpDoc method type
      // positions get class completion.
      if (!(position instanceof ClassReference
                 || position instanceof ConstantReference
                 || position instanceof PhpDocType
                 || position instanceof PhpDocRef
                 || isSuitableForPhpDocMethodType(position))) {
        return;
      }

      // No class names are offered inside list(), foreach key or value, isset/unset, closure use
      // or global.
      if (isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) ||
          isClosureUse(position) || isGlobal(position)) {
        return;
      }

      // Function and const use statements take no class names.
      if (parent instanceof PhpUse && (PhpUseImpl.isOfFunction((PhpUse) parent) || PhpUseImpl.isOfConst((PhpUse) parent))) return;

      // Non-ClassReference positions get a fresh context whose flag is true only for a
      // ConstantReference.
      ClassUsageContext context = position instanceof ClassReference ? ((ClassReference)position).getUsageContext()
                               : new ClassUsageContext(position instanceof ConstantReference);

      // A repeated basic invocation swaps in a plain ClassUsageContext(false). This drops the new,
      // extends and implements filters so that every class kind can be offered.
      if (parameters.getInvocationCount() > 1 && !smart) {
        context = new ClassUsageContext(false);
      }

      boolean nsp = isNamespace(parameters.getPosition().getPrevSibling()) || getNamespaceNameForGroupUse(position) != null;

      // Operator precedence makes this smart || (first invocation && (namespace-qualified || empty
      // prefix)). A second basic invocation with prefix "Fo" gives false, which lifts the
      // namespace filter.
      boolean restrict = smart || parameters.getInvocationCount() <= 1 && (nsp || result.getPrefixMatcher().getPrefix().isEmpty());
      if (restrict && !smart) {
        result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }

      CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, processingContext, result);
      // Enclosing class or null. superClass backs the parent keyword, and currentClass backs self
      // and static.
      PhpClass currentClass = (PhpClass) PhpPsiUtil.getParentByCondition(parent, true, PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
      PhpClass superClass = currentClass != null ? currentClass.getSuperClass() : null;

      // Type declarations, PhpDoc types and use aliases are only offered for an unqualified name.
      if (!nsp) {
        PsiFile containingFile = parent.getContainingFile();
        boolean isCodeTypeFragment = containingFile instanceof PhpTypeCodeFragment;
        if (parent instanceof Parameter || parent.getParent() instanceof Function || isCodeTypeFragment) {
          addTypeDeclarations(position.getProject(), result, currentClass, superClass, isCodeTypeFragment);
          // void is offered for return positions and type fragments, never for parameters.
          if (parent.getParent() instanceof Function || isCodeTypeFragment) {
            addTypeDeclaration(result, isCodeTypeFragment, "void");
          }
        }

        if (position instanceof PhpDocType ||
            position instanceof ClassReference && (PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocMethodType) || isSuitableForPhpDocMethodType(position))) {
          addPhpDocTypes(result);
        }

        for (PhpUse use : getUses(position)) {
          if (use == null || PhpUseImpl.isOfFunction(use) || PhpUseImpl.isOfConst(use)) continue;
          // A use with a resolvable class must pass the context filter. A use that resolves to no
          // class is still added, with the namespace insert handler.
          PhpClass aClass = getClass(use);
          if (aClass != null && !shouldAddElement(position, context, aClass)) continue;
          wrappedResult.addElement(createLookupElement(context, use));
        }
      }
      addClassesContextAware(nsp, position, parameters, context, wrappedResult, restrict);

      Project project = position.getProject();
      // The parent, self and static keywords are offered only without a namespace qualifier. After
      // new they are always offered. In generic or static contexts they are withheld in use,
      // parameter, function, return type and PhpDoc positions.
      if (!nsp && (context.isInNew() || (context.isGeneric() || context.isStatic())
                                        && !(parent instanceof PhpUse) && !(parent instanceof Parameter) && !(parent instanceof Function) &&
                                        !(parent instanceof PhpReturnType) &&
                                        !(position instanceof PhpDocType) && !(position instanceof PhpDocRef) &&
                                        !PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocMethodType) && !isSuitableForPhpDocMethodType(position))) {
        wrappedResult.addElement(getBindingKeyword("parent", context, project, superClass));
        wrappedResult.addElement(getBindingKeyword("self", context, project, currentClass));
        wrappedResult.addElement(getBindingKeyword("static", context, project, currentClass));
      }
    }

    private static void addClassesContextAware(boolean nsp,
                                               final @NotNull PsiElement position,
                                               final @NotNull CompletionParameters parameters,
                                               final @NotNull ClassUsageContext context,
                                               final @NotNull CompletionResultSetWrapper result,
                                               boolean restrict) {
      final PrefixMatcher matcher = result.getPrefixMatcher();

      // If it's not namespaced context, let's use FQCN completion matching.
      final PrefixMatcher prefixMatcher = (!nsp && PhpVariantsUtil.fqcnCompletionEnabled()) ? new PhpFqnPrefixMatcher(matcher) : matcher;
      final PhpIndex phpIndex = PhpIndex.getInstance(position.getProject());

      Predicate<PhpClass> predicate = phpClass -> PhpVariantsUtil.lookupItemForClassAvailable(phpClass, context) &&
                                                  shouldAddElement(position, context, phpClass) &&
                                                  filterByNamespace(phpClass, restrict, position, parameters, nsp);
      // addVariants returns true when any PhpCompletionUtil add call returned false. That case is
      // handed to handleOverflow on the unwrapped result set.
      if (addVariants(context, prefixMatcher, phpIndex, predicate, phpClass -> addLookupElement(phpClass, context, result))) {
        handleOverflow(result.getResult());
      }
    }

    /**
     * Kinds per context: instanceof and extends list classes and interfaces, implements lists
     * interfaces, new lists classes, and a class use lists traits. Any other context lists all
     * three.
     */
    private static boolean addVariants(final @NotNull ClassUsageContext context,
                                       PrefixMatcher prefixMatcher,
                                       PhpIndex phpIndex,
                                       Predicate<PhpClass> predicate,
                                       Consumer<PhpClass> adder) {
      if (!context.isInInstanceof() && !context.isInExtends()) {
        if (context.isInImplements()) {
          return !PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, prefixMatcher);
        }
        if (context.isInNew()) {
          return !PhpCompletionUtil.addClasses(phpIndex, prefixMatcher, predicate, adder);
        }
        if (context.isInClassUse()) {
          return !PhpCompletionUtil.addTraits(phpIndex, predicate, adder);
        }
        boolean result = !PhpCompletionUtil.addClasses(phpIndex, prefixMatcher, predicate, adder);
        // The || short-circuits. Once the class listing has returned false, interfaces and then
        // traits are not listed at all, and the overflow result is returned as is.
        result = result || !PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, prefixMatcher);
        return result || !PhpCompletionUtil.addTraits(phpIndex, predicate, adder);
      }

      boolean result = !PhpCompletionUtil.addClasses(phpIndex, prefixMatcher, predicate, adder);
      return result || !PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, prefixMatcher);
    }

    private static boolean filterByNamespace(PhpClass element, boolean restrict, PsiElement position,
                                             CompletionParameters parameters, boolean nsp) {
      if (restrict) {
        // The previous sibling is only consulted for PhpDoc refs. Without a namespace qualifier,
        // namespaceName stays null.
        PsiElement prev = position instanceof PhpDocRef ? parameters.getPosition().getOriginalElement().getPrevSibling() : null;
        String namespaceName = nsp ? getNamespace(prev, position) : null;
        return PhpCompletionUtil.hasNamespace(namespaceName, false, element);
      }
      return true;
    }

    private static boolean shouldAddElement(@NotNull PsiElement position, final @NotNull ClassUsageContext context, @Nullable PhpClass aClass) {
      if (aClass == null) return false;
      PhpClass current = (PhpClass) PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);
      if (context.isInInstanceof()) {
        return PhpCompletionContributor.shouldAddClass(aClass, context, current) || shouldAddInterface(aClass, context, position);
      }
      if (context.isInExtends()) {
        // In an interface's extends list only interfaces fit. For a class's extends list, final
        // classes are dropped.
        if (current != null && current.isInterface()) {
          return shouldAddInterface(aClass, context, position);
        }
        return !aClass.isFinal() && PhpCompletionContributor.shouldAddClass(aClass, context, current);
      }
      if (context.isInImplements()) {
        return shouldAddInterface(aClass, context, position);
      }
      if (context.isInNew()) {
        Method constructor = aClass.getConstructor();
        // A class without a constructor always passes. Otherwise its constructor must be
        // accessible from the enclosing class, which is null outside any class.
        return (constructor == null || PhpAnnotatorVisitor.constructorAccessibleInContext(constructor, current)) && PhpCompletionContributor.shouldAddClass(aClass, context, current);
      }
      if (context.isInClassUse()) {
        return aClass.isTrait();
      }
      // Outside any special clause, classes, interfaces and traits are all accepted.
      return PhpCompletionContributor.shouldAddClass(aClass, context, current) ||
             shouldAddInterface(aClass, context, position) ||
             aClass.isTrait();
    }

    private static @NotNull PhpLookupElement createLookupElement(@NotNull ClassUsageContext context, @NotNull PhpUse use) {
      PhpLookupElement l = new PhpLookupElement(use);
      if (PhpUseImpl.resolvesToClass(use)) {
        l.handler = PhpVariantsUtil.getInsertHandlerForClassContext(context);
      }
      else {
        l.handler = PhpNamespaceInsertHandler.getInstance();
      }
      return l;
    }
    
    private static @Nullable PhpClass getClass(@Nullable PhpUse phpUse) {
      if (phpUse == null) return null;
      PhpReference reference = phpUse.getTargetReference();
      // resolveGlobal may return several elements; any one PhpClass among them is taken.
      return reference != null
             ? (PhpClass)reference.resolveGlobal(false).stream().filter(PhpClass.class::isInstance).findAny().orElse(null)
             : null;
    }

    private static boolean shouldAddInterface(@NotNull PhpClass anInterface, @NotNull ClassUsageContext context, @NotNull PsiElement position) {
      if (!anInterface.isInterface()) return false;

      if (context.isInImplements()) {
        // In an implements clause, the reference's grandparent is the declaring class. Interfaces
        // it already lists are not offered again.
        PhpClass aClass = (PhpClass)position.getParent().getParent();
        if (containsReferenceToInterface(aClass.getImplementsList().getReferenceElements(), anInterface)) return false;
      }
      else if (context.isInExtends()) {
        PhpClass extendingInterface = (PhpClass)position.getParent().getParent();

        // An interface is never offered in its own extends list, nor when its extends list already
        // names it.
        if (PhpLangUtil.equalsClassNames(extendingInterface.getFQN(), anInterface.getFQN()) ||
            containsReferenceToInterface(extendingInterface.getExtendsList().getReferenceElements(), anInterface)) {
          return false;
        }
      }

      // \iterable is kept out of extends, implements, static contexts and use statements. It is
      // still offered elsewhere, for example after instanceof.
      if (!isNotIterable(anInterface)
          && (context.isInExtends() || context.isStatic() || context.isInImplements() || position.getParent() instanceof PhpUse)) {
        return false;
      }

      return true;

    }

    private static boolean containsReferenceToInterface(@NotNull Collection<ClassReference> classReferences, @NotNull PhpClass anInterface) {
      String interfaceFQN = anInterface.getFQN();
      return ContainerUtil.exists(classReferences, reference -> PhpLangUtil.equalsClassNames(reference.getFQN(), interfaceFQN));
    }

    private static void addLookupElement(@NotNull PhpClass aClass,
                                         @NotNull ClassUsageContext context,
                                         @NotNull CompletionResultSetWrapper result) {
      final PhpLookupElement element = PhpVariantsUtil.getLookupItemForClass(aClass, context);
      if (element == null) return;
      result.addElement(element);
    }

    private static boolean isNotIterable(@NotNull PhpClass anInterface) {
      return Stream.of("\\iterable").noneMatch(iterable -> PhpLangUtil.equalsClassNames(anInterface.getFQN(), iterable));
    }

    private static LookupElement getBindingKeyword(@NotNull String keyword, @NotNull ClassUsageContext context,
                                                   @NotNull Project project,
                                                   @Nullable PhpClass phpClass) {
      PhpType type = phpClass != null ? phpClass.getType() : null;
      // After new, the keyword gets the constructor insert handler; elsewhere it gets the
      // static-access handler.
      InsertHandler handler = context.isInNew()
                ? PhpClassConstructorInsertHandler.getInstance()
                : PhpClassStaticInsertHandler.getInstance();
      // Outside a class the type is null; the keyword is still listed, in bold.
      PhpLookupElement element = new PhpLookupElement(keyword, PhpClassIndex.KEY, PhpIcons.STATIC_CLASS, type, project, handler);
      element.bold = true;
      return element;
    }
  }

}
