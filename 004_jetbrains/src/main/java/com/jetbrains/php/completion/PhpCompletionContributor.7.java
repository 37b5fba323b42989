package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.insert.PhpNamespaceInsertHandler;
import com.jetbrains.php.completion.insert.PhpSymbolInsertHandler;
import com.jetbrains.php.completion.insert.PhpVariableInsertHandler;
import com.jetbrains.php.injection.PhpInjectionUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.phpunit.PhpUnitUtil;
import java.util.ArrayList;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;

public class PhpCompletionContributor extends CompletionContributor {
    /**
     * All possible tags for methods and functions
     */
    private static final String[] functags;
    /**
     * All possible tags for interfaces and classes
     */
    private static final String[] classtags;
    /**
     * All possible tags for global and class variables
     */
    private static final String[] vartags;

    /**
     * Tags that are suitable everywhere in phpDoc
     */
    private static final String[] everywheretags;

    /**
     * Tags that are suitable only in test classes and test functions
     */
    private static final String[] phpunittags;

    private static class PhpClassRefCompletionProvider extends CompletionProvider<CompletionParameters> {

        private static void addTraitUseRuleTraits(@NotNull CompletionResultSet result, @NotNull PsiElement position, @NotNull PhpTraitUseRule traitUseRule) {
            // Only a method reference with no class qualifier yet, or a name right after
            // `insteadof`, gets trait suggestions; every other position in a trait use rule
            // returns at once.
            boolean isMethodReference = position instanceof MethodReference && !(position.getFirstChild() instanceof ClassReference);
            boolean isInsteadOf = PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(position, true), PhpTokenTypes.kwINSTEADOF);

            if (!isMethodReference && !isInsteadOf) {
                return;
            }

            // Stays null unless completing after `insteadof`; a null never equals a use name, so
            // nothing is skipped then.
            String excluded = null;

            // if we complete insteadof argument, class part was already provided, and to not suggest it twice, we must exclude it
            if (isInsteadOf) {
                ClassReference classReference = getTraitReference(traitUseRule);
                excluded = classReference != null ? classReference.getName() : null;
            }

            PhpIndex index = PhpIndex.getInstance(position.getProject());

            // Method-reference positions use the static usage context and `insteadof` positions a
            // non-static one; both are marked as in-class use.
            ClassUsageContext usageContext = isMethodReference ? ClassUsageContext.STATIC : new ClassUsageContext(false);
            usageContext.setInClassUse(true);

            PhpUseList useList = PhpUseImpl.getUseList(traitUseRule);

            // Without an enclosing use list there are no imported traits to offer.
            if (useList == null) {
                return;
            }

            for (PhpUse use : useList.getDeclarations()) {
                if (isInsteadOf && use.getName().equals(excluded)) {
                    continue;
                }

                PhpReference targetReference = use.getTargetReference();
                String targetFqn = targetReference != null ? targetReference.getFQN() : null;

                // Declarations whose target has no resolvable FQN are skipped rather than offered
                // unresolved.
                if (targetFqn == null) {
                    continue;
                }

                // use somePath\SomeTraitName
                if (!use.getName().equals(PhpLangUtil.toShortName(targetFqn))) {
                    PhpLookupElement lookupElement = new PhpLookupElement(use);
                    lookupElement.handler = PhpVariantsUtil.getInsertHandlerForClassContext(usageContext);
                    result.addElement(lookupElement);
                    continue;
                }

                // raw trait name: use SomeTraitName
                Collection<PhpClass> traitClasses = index.getTraitsByFQN(targetFqn);

                // The index may return several traits for one FQN; each one that yields a lookup
                // item is added.
                for (PhpClass traitClass : traitClasses) {
                    PhpLookupElement lookupItemForClass = PhpVariantsUtil.getLookupItemForClass(traitClass, usageContext);
                    if (lookupItemForClass != null) {
                        result.addElement(lookupItemForClass);
                    }
                }
            }
        }
    }

    private static class PhpNamespaceCompletionProvider extends CompletionProvider<CompletionParameters> {
        /**
         * Suggest namespaces
         */
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {

            PsiElement position = parameters.getPosition().getOriginalElement();
            PhpIndex index = PhpIndex.getInstance(position.getProject());
            PsiElement parent = position.getParent();
            // Member references and goto labels never take namespace prefixes.
            if ((parent instanceof MemberReference) || (parent instanceof PhpGoto)) {
                return;
            }
            // Positions inside a trait use rule, list(), foreach key or value, isset/unset,
            // closure use or global take no namespaces either.
            if ((parent instanceof ClassReference) && ((ClassReference) parent).getUsageContext().isInClassUse()) {
                return; // When completing trait imports (e.g. "use Some\Name\Space\..." within a class) no subnamespaces should be provided
            }
            if (isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) || isClosureUse(position) ||
                isGlobal(position) || PhpPsiUtil.getParentByCondition(position, true, PhpTraitUseRule.INSTANCEOF, Statement.INSTANCEOF) != null) {
                return;
            }
            String namespace;
            if (parent instanceof PhpReference) {
                namespace = ((PhpReference) parent).getNamespaceName();
            } else if (parent instanceof PhpNamespace) {
                namespace = ((PhpNamespace) parent).getParentNamespaceName();
            } else if (parent instanceof PhpDocRef) {
                namespace = getNamespace(position.getPrevSibling(), null);
                // For doc references the namespace comes from the preceding sibling; with no
                // namespace prefix there, nothing is suggested.
                if (namespace == null) {
                    return;
                }
            } else {
                return;
            }
            PhpCompletionUtil.addSubNamespaces(namespace, result, index, PhpNamespaceInsertHandler.getInstance());

            // suggest namespace keyword
            if (!(parent instanceof PhpNamespace) && !isNamespace(position.getPrevSibling()) &&
                PhpUseImpl.getUseList(position) == null && PhpPsiUtil.getParentByCondition(position, true, PhpDocComment.INSTANCEOF, Statement.INSTANCEOF) == null) {
                LookupElementBuilder lookupElement = LookupElementBuilder.create("namespace")
                    .withTailText("(" + namespace + ")", true)
                    .withIcon(PhpIcons.NAMESPACE)
                    .withBoldness(true)
                    .withInsertHandler(PhpNamespaceInsertHandler.getInstance());
                result.addElement(lookupElement);
            }

        }
    }

    private static class PhpCatchVariableCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
            PsiElement position = parameters.getPosition().getOriginalElement();

            PsiElement parent = position.getParent();

            // Names are suggested only when the caret sits inside a variable; each is given a
            // leading `$`.
            if (parent instanceof Variable) {
                Collection<String> suggestions = suggestNames(parent, position);

                suggestions.stream()
                    .map(v -> "$" + v)
                    .map(LookupElementBuilder::create)
                    .forEach(result::addElement);

                // On the first invocation no other contributor adds items; invoking again lets
                // them add theirs.
                if (parameters.getInvocationCount() <= 1) {
                    result.stopHere();
                }
            }
        }
    }

    private static class PhpExceptionCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
            PsiElement position = parameters.getPosition().getOriginalElement();

            PsiElement parent = position.getParent();

            ClassUsageContext usageContext;
            if (parent instanceof ClassReference) {
                usageContext = ((ClassReference) parent).getUsageContext();
            } else {
                usageContext = new ClassUsageContext(false);
            }

            PhpIndex index = PhpIndex.getInstance(parameters.getPosition().getProject());

            Collection<PhpClass> classes;
            // Copied into a mutable list because \Throwable itself is appended, as the subclass
            // lookup does not include it.
            classes = new ArrayList<>(index.getAllSubclasses("\\Throwable"));
            classes.addAll(index.getAnyByFQN("\\Throwable")); // add \Throwable itself

            //namespace
            if (parent instanceof PhpReference && isNamespace(position.getPrevSibling())) {
                classes = index.filterByNamespace(classes, ((PhpReference) parent).getNamespaceName());
            }

            // Class items go through the sorting wrapper, while stopping and the advertisement act
            // on the raw result.
            CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
            for (PhpClass clazz : classes) {

                PhpLookupElement lookupItem = PhpVariantsUtil.getLookupItemForClass(clazz, usageContext);
                if (lookupItem != null) {
                    wrappedResult.addElement(lookupItem);
                }
            }
            final boolean smartCompletion = parameters.getCompletionType() == CompletionType.SMART;
            // Smart completion, or the first basic invocation, shows only throwables; a second
            // basic invocation lets other contributors add all classes, and only basic completion
            // shows the hint about that.
            if (parameters.getInvocationCount() <= 1 || smartCompletion) {
                result.stopHere();
                if (!smartCompletion) {
                    result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.all.classes",
                                                                  getCompletionActionShortcut()));
                }
            }
        }
    }

    private static class PhpDocCompletionProvider extends CompletionProvider<CompletionParameters> {
        private static boolean isSuitableForPhpDocVariable(PsiElement element) {
            if (element.getPrevSibling() == null) {
                PsiElement parent = element.getParent();
                if (PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocTagValue)) {
                    PhpPsiElement prev = ((PhpPsiElement) parent).getPrevPsiSibling();
                    if (prev instanceof PhpDocType) {
                        parent = parent.getParent();
                        if (parent instanceof PhpDocParamTag && ((PhpDocParamTag) parent).getFirstPsiChild() == prev) {
                            // terminal node, prev is phpDocType
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Suggest tags and types of class (if IDE knows it)
         */
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
            PsiElement position = parameters.getPosition().getOriginalElement();
            PsiElement parent = position.getParent();
            PhpDocComment docComment = (PhpDocComment) PhpPsiUtil.getParentByCondition(position, PhpDocComment.INSTANCEOF);
            final PhpDocTag docTag = (PhpDocTag) PhpPsiUtil.getParentByCondition(position, PhpDocTag.INSTANCEOF);

            if (docComment == null) {
                return;
            }

            PhpPsiElement elementAfterComment = docComment.getNextPsiSibling();

            // A doc comment before a group statement documents the group's first child.
            if (elementAfterComment instanceof GroupStatement) {
                elementAfterComment = elementAfterComment.getFirstPsiChild();
            }

            if ((parent instanceof PhpDocComment) || (parent instanceof PhpDocTag)) {
                // Inside a tag, the leading character of each suggested tag name is dropped.
                final boolean suggestBraces = parent instanceof PhpDocTag;

                if (elementAfterComment instanceof PhpClass) {
                    for (String tag : classtags) {
                        result.addElement(createDocTagLookup(suggestBraces, tag));
                    }

                    // Test classes and test methods also get the PHPUnit tags on top of their
                    // regular tags.
                    if (PhpUnitUtil.isTestClass((PhpClass) elementAfterComment, false)) {
                        for (String tag : phpunittags) {
                            result.addElement(createDocTagLookup(suggestBraces, tag));
                        }
                    }
                } else if (elementAfterComment instanceof Function) {
                    for (String tag : functags) {
                        result.addElement(createDocTagLookup(suggestBraces, tag));
                    }
                    if ((elementAfterComment instanceof Method) && (PhpUnitUtil.isTestMethod((Method) elementAfterComment))) {
                        for (String tag : phpunittags) {
                            result.addElement(createDocTagLookup(suggestBraces, tag));
                        }
                    }
                } else {
                    // If the documented element holds a string literal, only @lang is offered in
                    // place of the variable tags.
                    if (PhpInjectionUtil.getLargestStringLiteral(elementAfterComment) != null) {
                        result.addElement(createDocTagLookup(suggestBraces, "@lang"));
                    } else {
                        for (String tag : vartags) {
                            result.addElement(createDocTagLookup(suggestBraces, tag));
                        }
                    }
                }

                for (String tag : everywheretags) {
                    result.addElement(createDocTagLookup(suggestBraces, tag));
                }
            } else {
                // Variable positions list parameters for functions, and otherwise variables found
                // by walking the documented element.
                if ((parent instanceof PhpDocVariable) || isSuitableForPhpDocVariable(position)) {
                    result = patchResultIfNeeded(result);

                    if (elementAfterComment instanceof Function) {
                        for (Parameter v : ((Function) elementAfterComment).getParameters()) {
                            result.addElement(PhpVariantsUtil.getLookupItem(v, null));
                        }
                    } else if (elementAfterComment != null) {
                        final Collection<LookupElement> lookupElements = ContainerUtil.newSmartList();

                        // The walk is capped by the element and item counters and never descends
                        // into group statements.
                        elementAfterComment.accept(new PhpElementVisitor() {
                            int visited = 0;

                            @Override
                            public void visitElement(PsiElement element) {
                                visited++;

                                if (PhpPsiUtil.isOfType(element, PhpTokenTypes.VARIABLE)) {
                                    PsiElement variableParent = element.getParent();

                                    if (variableParent instanceof PhpNamedElement) {
                                        PhpLookupElement lookupElement =
                                            PhpVariantsUtil.getLookupItem((PhpNamedElement) variableParent, null);
                                        // The default handler is replaced by the variable insert
                                        // handler for these items.
                                        lookupElement.handler = PhpVariableInsertHandler.getInstance();

                                        lookupElements.add(lookupElement);
                                    }
                                }
                            }

                            @Override
                            public void visitPhpElement(PhpPsiElement element) {
                                // The caps are checked only before descending, so one element's
                                // children can push the list past 10 items.
                                if (visited < 100 && lookupElements.size() < 10) {
                                    if (!(element instanceof GroupStatement)) {
                                        element.acceptChildren(this);
                                    }
                                }
                            }
                        });

                        result.addAllElements(lookupElements);
                    }
                } else if (!PhpUnitUtil.isPhpUnitTag(docTag) && afterPhpDocRefAndStaticModifier(position, parent)) {
                    Collection<LookupElement> items =
                        collectMembersOfClassByDocRef(parameters, result, position, parent, true);
                    result.addAllElements(items);
                } else if (docTag != null && !PhpUnitUtil.isPhpUnitTag(docTag)) {
                    addClassesAndFunctions(parameters, context, result);

                    // @see also accepts constants, so they are added on top of classes and
                    // functions.
                    if ("@see".equals(docTag.getName())) {
                        CompletionResultSetWrapper wrappedResultSet = PhpCompletionSorting.wrapResult(parameters, context, result);
                        String namespace = getNamespace(position.getPrevSibling(), parent);
                        addConstantVariants(position.getProject(), namespace, wrappedResultSet, parameters, false);
                    }
                }
            }
        }

        @NotNull
        private static LookupElementBuilder createDocTagLookup(boolean suggestBraces, String s) {
            // For example, "@return" becomes "return" when the leading character is dropped.
            String tag = suggestBraces ? s.substring(1) : s;
            LookupElementBuilder lookupElement = LookupElementBuilder.create(tag).withBoldness(true);
            // @inheritDoc gets no insert handler; every other tag gets one built with a space
            // character.
            return "@inheritDoc".equals(s)
                   ? lookupElement
                   : lookupElement.withInsertHandler(new PhpSymbolInsertHandler(' ', true));
        }
    }
}
