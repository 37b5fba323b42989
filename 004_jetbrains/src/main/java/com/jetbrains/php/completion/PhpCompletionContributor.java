/*
 * Registers PHP completion providers with the IntelliJ completion framework, each tied to a PSI
 * pattern around the caret, and holds the static helpers they share. On each request,
 * fillCompletionVariants wraps the result set with PHP sorting, and then every provider whose
 * pattern matches runs. Providers read the PHP index, the expected-argument indexes and the
 * surrounding PSI, and add lookup elements, mostly through a sorting wrapper. Guards such as
 * isNamespace, isGlobal, isList and isForeachKeyOrValue let a provider return early where another
 * provider owns the position. Function and constant listings are capped, and reaching the cap
 * calls handleOverflow so completion restarts on the next prefix change.
 */
package com.jetbrains.php.completion;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.lang.DependentLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.refactoring.rename.PreferrableNameSuggestionProvider;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import com.intellij.util.text.LineReader;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionCallArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedInstanceMethodCallArgumentLookupElement;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedStaticMethodCallArgumentLookupElement;
import com.jetbrains.php.completion.insert.PhpCastTypeInsertHandler;
import com.jetbrains.php.completion.insert.PhpClassConstructorInsertHandler;
import com.jetbrains.php.completion.insert.PhpClassInStringLiteralInsertHandler;
import com.jetbrains.php.completion.insert.PhpClassStaticInsertHandler;
import com.jetbrains.php.completion.insert.PhpFunctionInsertHandler;
import com.jetbrains.php.completion.insert.PhpNamespaceInsertHandler;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.completion.insert.PhpSymbolInsertHandler;
import com.jetbrains.php.completion.insert.PhpVariableInsertHandler;
import com.jetbrains.php.completion.phpunit.PhpUnitCoversClassInsertHandler;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.common.PhpDebugRuntimeEnvironment;
import com.jetbrains.php.injection.PhpInjectionUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.documentation.PhpDocLinkResolver;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDataProviderTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLangTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocThrowsTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.PhpTypeCodeFragment;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpGotoImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpClassIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedReturnValuesIndex;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.phpunit.PhpUnitUtil;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.util.PhpStringUtil;

import gnu.trove.THashMap;
import gnu.trove.THashSet;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

    /**
     * Lookup string for the PHP opening tag. PhpOpeningTagCompletionProvider inserts this same
     * text but presents it as "<?php", so typing after the opening tag completes only the missing
     * word.
     */
    public static final String PHP_OPENING_TAG_LOOKUP_STRING = "php";

    /**
     * Matches a Method whose method type, computed with getMethodType(false), is CONSTRUCTOR. It
     * is used as the third-ancestor condition of a Parameter leaf, so field-name suggestions for
     * parameters appear only in constructor signatures and not in ordinary methods.
     */
    private static final PatternCondition<PsiElement> CONSTRUCTOR_PATTERN = new PatternCondition<PsiElement>("constructor") {
        @Override
        public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
            return element instanceof Method && ((Method) element).getMethodType(false) == Method.MethodType.CONSTRUCTOR;
        }
    };

    /**
     * Kept in a static field so addClassesAndFunctions can call the same instance directly,
     * outside the pattern registration, when doc tags need both classes and functions.
     */
    private static final PhpFuncRefCompletionProvider PHP_FUNC_REF_COMPLETION_PROVIDER = new PhpFuncRefCompletionProvider();

    @NonNls
    final public static SortedSet<String> PHP_PREDEFINED_FUNCTIONS = new TreeSet<String>();

  /**
   * Accepts an element whose direct parent is a foreach statement. isForeachKeyOrValue uses it to
   * find the child of the foreach that contains the caret. A null element is rejected instead of
   * throwing.
   */
  private static final Condition<PsiElement> CHILD_OF_FOREACH = element -> element != null && element.getParent() instanceof ForeachStatement;

    /**
     * Reads the resource next to this class line by line, decodes each line as UTF-8 and adds it
     * to the given set. A missing resource leaves the set unchanged without error. A read failure
     * is rethrown unchecked; when called from the static initializer, that aborts class loading.
     */
    private static void readFileToSet(@NotNull String filename, @NotNull Set<String> set) {
        InputStream predefined = null;

        try {
            predefined = PhpCompletionContributor.class.getResourceAsStream(filename);
            if (predefined != null) {
                LineReader lineReader = new LineReader(predefined);
                // LineReader yields each line as raw bytes without its terminator, so each decoded
                // string is a bare name.
                List<byte[]> list = lineReader.readLines();
                for (byte[] bytes : list) {
                    set.add(new String(bytes, CharsetToolkit.UTF8_CHARSET));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed in finally so it is released on failure as well. An IOException
            // from close is swallowed, so it cannot replace the exception already being thrown.
            if (predefined != null) {
                try {
                    predefined.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static {
        // Runs once when the class loads, so the set is complete before any provider can query it.
        readFileToSet("functions.txt", PHP_PREDEFINED_FUNCTIONS);
    }

    /**
     * Names offered inside a cast's parentheses. The list includes synonyms such as integer,
     * boolean, double and real, so each accepted spelling appears as its own candidate.
     */
    private static final String[] castTypesStrings = {
            "int", "integer", "bool", "boolean", "float", "double", "real", "string",
            "array", "object", "unset", "binary"
    };

    /**
     * Each cast type is matched against the prefix by its bare name, for example "int", while the
     * popup shows "(int)". The single shared PhpCastTypeInsertHandler instance handles insertion
     * for all twelve entries.
     */
    private static void addCastTypes(@NotNull CompletionResultSet result) {
        final PhpCastTypeInsertHandler insertHandler = PhpCastTypeInsertHandler.getInstance();
        for (String type : castTypesStrings) {
            result.addElement(LookupElementBuilder.create(type)
                    .withPresentableText("(" + type + ")")
                    .withInsertHandler(insertHandler));
        }
    }

    /**
     * Candidate keywords for parameter and return type declarations. addTypeDeclarations drops
     * those the project's configuration does not accept.
     */
    private static final String[] typeDeclarationsStrings = {
            "self", "parent", "array", "callable", "bool", "float", "int", "string", "object"
    };

    /**
     * A keyword is offered when isParameterTypeHint accepts its FQN form for the project. self and
     * parent get a second chance: self when the caret is inside a class, parent when that class
     * has a superclass, and both in a type code fragment. For example, in a class without a
     * superclass, parent is offered only if the type-hint check accepts it.
     */
    private static void addTypeDeclarations(@NotNull Project project,
                                            @NotNull CompletionResultSet result,
                                            @Nullable PhpClass currentClass,
                                            @Nullable PhpClass superClass,
                                            boolean isTypeCodeFragment) {
        for (String declaration : typeDeclarationsStrings) {
            if (PhpLangUtil.isParameterTypeHint(PhpLangUtil.toFQN(declaration), project) ||
                    ("self".equalsIgnoreCase(declaration) && (currentClass != null || isTypeCodeFragment)) ||
                    ("parent".equalsIgnoreCase(declaration) && (superClass != null || isTypeCodeFragment)))
                addTypeDeclaration(result, isTypeCodeFragment, declaration);
        }
    }

    /**
     * Type keywords are shown in bold. In a type code fragment nothing is expected after the type,
     * so no insert handler is set. Elsewhere the shared SPACE symbol handler runs after insertion,
     * ahead of the parameter or body that follows.
     */
    private static void addTypeDeclaration(@NotNull CompletionResultSet result, boolean isTypeCodeFragment, @NotNull String declaration) {
        LookupElementBuilder builder = LookupElementBuilder.create(declaration).withBoldness(true);
        if (isTypeCodeFragment) result.addElement(builder);
        else result.addElement(builder.withInsertHandler(PhpSymbolInsertHandler.SPACE));
    }

    /**
     * Types accepted inside phpDoc, which is a wider set than declarations. It adds pseudo-types
     * such as mixed, resource, true, false, null, void, static and $this.
     */
    private static final String[] phpDocTypesStrings = {
            "int", "integer", "bool", "boolean", "float", "double", "string", "array", "object",
            "callable", "true", "false", "null", "mixed", "resource", "void", "self", "static", "parent", "$this"
    };

    /**
     * PhpDoc types are added bold and without an insert handler, so only the name itself is
     * inserted.
     */
    private static void addPhpDocTypes(@NotNull CompletionResultSet result) {
        for (String type : phpDocTypesStrings) {
            result.addElement(LookupElementBuilder.create(type).withBoldness(true));
        }
    }

    /**
     * All possible tags for methods and functions
     */
    private static final String[] functags = {
            "@deprecated", "@inheritDoc", "@param", "@return", "@throws", "@codeCoverageIgnore"
    };

    /**
     * All possible tags for interfaces and classes
     */
    private static final String[] classtags = {
            "@deprecated", "@inheritDoc", "@method", "@property", "@property-read",
            "@property-write", "@mixin", "@codeCoverageIgnore"
    };

    /**
     * All possible tags for global and class variables
     */
    private static final String[] vartags = {
            "@deprecated", "@global", "@var"
    };

    /**
     * Tags that are suitable everywhere in phpDoc
     */
    private static final String[] everywheretags = {
            "@api", "@internal", "@author", "@copyright", "@example", "@license", "@package",
            "@see", "@uses", "@since", "@version", "@todo"
    };

    /**
     * Tags that are suitable only in test classes and test functions
     */
    private static final String[] phpunittags = {
            "@after", "@afterClass", "@backupGlobals", "@backupStaticAttributes", "@before",
            "@beforeClass", "@codeCoverageIgnore", "@covers", "@coversDefaultClass", "@coversNothing",
            "@dataProvider", "@depends", "@expectedException", "@expectedExceptionCode",
            "@expectedExceptionMessage", "@expectedExceptionMessageRegExp", "@group", "@large", "@medium",
            "@outputBuffering", "@preserveGlobalState", "@requires", "@runTestsInSeparateProcesses",
            "@runInSeparateProcess", "@small", "@test", "@testdox", "@ticket"
    };

    /**
     * Providers registered on a matching pattern run in the order they are added here, and a
     * provider that calls stopHere suppresses every provider and contributor after it. For that
     * reason the exception, catch-variable and opening-tag providers come before the generic
     * reference providers. Each registration gets its own provider instance, except the
     * function-reference provider, which is shared.
     */
    public PhpCompletionContributor() {
        // exception
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ClassReference.class).withSuperParent(2, Catch.class), new PhpExceptionCompletionProvider());
        // The same exception provider is registered for smart completion too, so the filtered
        // Throwable list also answers smart completion in a catch clause.
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ClassReference.class).withSuperParent(2, Catch.class), new PhpExceptionCompletionProvider());
        // Matches a leaf whose third ancestor is a throw statement. Exception classes are then
        // offered after "throw", in both completion modes.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(3, PhpThrow.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(3, PhpThrow.class), new PhpExceptionCompletionProvider());
        // Doc tags that name exceptions, @expectedException and @throws, receive the same
        // Throwable-based suggestions as code positions.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocExpectedExceptionTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(2, PhpDocExpectedExceptionTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocThrowsTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(2, PhpDocThrowsTag.class), new PhpExceptionCompletionProvider());

        // The variable after the class in a catch clause gets name suggestions derived from the
        // surrounding code.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class).withSuperParent(2, Catch.class), new PhpCatchVariableCompletionProvider());

        // Registered on any PhpReference parent. The provider itself checks whether the element
        // before the prefix is the opening tag.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpOpeningTagCompletionProvider());
        // Matches a leaf two levels below an array index, so keys are offered inside the brackets
        // of an array access.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, ArrayIndex.class), new PhpArrayIndexCompletionProvider());
        // namespaces
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpNamespaceCompletionProvider());
        // Namespaces are also offered inside phpDoc references, where the provider takes the
        // namespace from the qualifier before the caret.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpDocRef.class), new PhpNamespaceCompletionProvider());

        // variables
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpVariableCompletionProvider());
        // Variables are offered under ConstantReference parents as well as Variable parents, in
        // both basic and smart completion. The variable provider strips a leading "$" from the
        // prefix so that both kinds match the same lookup strings.
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpVariableCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class), new PhpVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(Variable.class), new PhpVariableCompletionProvider());

        // expected return values
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, StandardPatterns.or(PlatformPatterns.psiElement(PhpElementTypes.EQUALITY_EXPRESSION), PlatformPatterns.psiElement(PhpElementTypes.BIT_EXPRESSION))),
                new PhpExpectedReturnValuesCompletionProvider());
        // Inside a case label, values that the switch subject's function is declared to return are
        // offered.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, PlatformPatterns.psiElement(PhpCase.class)),
                new PhpExpectedReturnValuesInCaseStatementCompletionProvider());
        // Expected arguments are offered directly in an argument list and also inside a bit
        // expression within an argument list, which is where flags combined with "|" are typed.
        extend(CompletionType.BASIC,
                StandardPatterns.or(PlatformPatterns.psiElement().withSuperParent(2, ParameterList.class),
                        PlatformPatterns.psiElement().withSuperParent(2, PlatformPatterns.psiElement(PhpElementTypes.BIT_EXPRESSION)).withSuperParent(3, ParameterList.class)),
                new PhpExpectedFunctionArgumentsCompletionProvider());

        // class member, constant and static function references
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(MemberReference.class), new PhpMemberRefCompletionProvider());
        // Member completion runs for qualified member references, and also for bare names parsed
        // as constant references. The latter yields members of the enclosing class.
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(MemberReference.class), new PhpMemberRefCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpMemberRefCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpMemberRefCompletionProvider());

        // qualified constant and static function references
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpQualifiedFunctionAndConstantCompletionProvider());
        // Qualified functions and constants, such as a name after a namespace prefix, are handled
        // separately from unqualified ones.
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpQualifiedFunctionAndConstantCompletionProvider());

        // PhpDocTypes
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(1, PhpDocPsiElement.class), new PhpDocCompletionProvider());
        // A doc identifier inside a tag value is matched explicitly, because its parent is the
        // tag-value element rather than another phpDoc PSI type.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(PhpDocTokenTypes.DOC_IDENTIFIER).withSuperParent(1, PlatformPatterns.psiElement(PhpDocElementTypes.phpDocTagValue)), new PhpDocCompletionProvider());

        // PHPUnit
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocDataProviderTag.class), new PhpDataProviderTagCompletionProvider());
        // Both @covers and @coversDefaultClass share the covers provider.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocCoversTag.class), new PhpCoversTagCompletionProvider());
        // @coversDefaultClass has no PSI class of its own, so it is matched by tag name through
        // the pattern from PhpCompletionUtil.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2,
                PlatformPatterns.psiElement(PhpDocTag.class).with(PhpCompletionUtil.getDocTagNamedPattern("@coversDefaultClass"))), new PhpCoversTagCompletionProvider());

        // PhpDocLang
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocLangTag.class), new PhpLangTagCompletionProvider());

        // Unqualified function references use the shared provider instance.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(FunctionReference.class), PHP_FUNC_REF_COMPLETION_PROVIDER);

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpNamespace.class), new PhpNamespaceCompletionProvider());

        // After goto, the labels visible from the caret are offered.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpGoto.class), new PhpGotoLabelCompletionProvider());

        // A leaf directly under a parameter gets name suggestions from
        // TypeHintSuggestionsProvider.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Parameter.class), new TypeHintSuggestionsProvider());

        // The third ancestor of the leaf must satisfy CONSTRUCTOR_PATTERN, which limits
        // field-based parameter names to constructor signatures.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Parameter.class).withSuperParent(3, PlatformPatterns.psiElement().with(CONSTRUCTOR_PATTERN)), new PhpFieldNamesForConstructorParametersCompletionProvider());

        // Two registrations cover the foreach key and value at two nesting depths below the
        // statement. The provider then checks that the caret is in the foreach header.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, ForeachStatement.class), new PhpForeachKeyAndValueCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(3, ForeachStatement.class), new PhpForeachKeyAndValueCompletionProvider());

        // Cast names are offered inside parentheses, unless the caret is in a string literal that
        // happens to sit in parentheses.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StandardPatterns.not(PlatformPatterns.psiElement(StringLiteralExpression.class))).withSuperParent(2, ParenthesizedExpression.class),
                new PhpCastCompletionProvider());
        // In a call's argument list, one element can fill in all parameters at once. The provider
        // limits this to an empty list or a single argument.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, ParameterList.class),
                new PhpSmartFunctionParametersCompletionProvider());
        // String arguments of a call get variable names. The provider accepts only calls named
        // compact.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StringLiteralExpression.class).withSuperParent(2, ParameterList.class).withSuperParent(3, FunctionReference.class),
                new PhpVariableForCompactCompletionProvider());

        // The identifier right after a class, interface or trait keyword gets the file name as a
        // candidate class name.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement(PhpTokenTypes.IDENTIFIER).withParent(PhpClass.class),
                new PhpClassNameByFileNameCompletionProvider());
        // String literals may hold class names. That provider works only on extended completion.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StringLiteralExpression.class),
                new PhpStringLiteralClassesCompletionProvider());

        // The facade runs the constant/function and class providers in an order that depends on
        // the prefix's case.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpGlobalCompletionProviderFacade());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpGlobalCompletionProviderFacade());

        // Variables that appear nearby but are not yet declared are offered as well, in both
        // completion modes.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(Variable.class), new PhpUndeclaredVariableCompletionProvider());
        // Properties assigned dynamically on the same variable elsewhere in the scope are offered
        // after "->".
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(FieldReference.class), new PhpDynamicPropertyCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(FieldReference.class), new PhpDynamicPropertyCompletionProvider());

    }
  // keeps the replacement at the caret for braced references inside strings and for member references before a line break
  @Override
  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
    // The reference at the end of the selection decides whether the default replacement range
    // would overwrite text that must stay.
    PhpExpression expression = ObjectUtils.tryCast(TargetElementUtil.findReference(context.getEditor(), context.getSelectionEndOffset()),
                                                   PhpExpression.class);
    // For a braced reference inside a string that already ends with "}", the replacement ends at
    // the caret. Completing the name then leaves the closing brace in place.
    if (expression != null && expression.getParent() instanceof StringLiteralExpression &&
        PhpPsiUtil.isOfType(expression.getLastChild(), PhpTokenTypes.chRBRACE)) {
      context.setReplacementOffset(context.getSelectionEndOffset());
    }
    else if (expression instanceof MemberReference) {
      PsiFile file = context.getFile();
      final PsiElement currElement = file.findElementAt(context.getSelectionEndOffset());
      // If the caret sits right after "->" and a line break follows, the replacement offset is
      // pinned to the caret. Without this, the identifier that starts on the next line would be
      // treated as part of the name and replaced.
      if (currElement instanceof PsiWhiteSpace && StringUtil.countNewLines(currElement.getText()) > 0) {
        final PsiElement prevElement = file.findElementAt(context.getSelectionEndOffset() - 1);
        if (PhpPsiUtil.isOfType(prevElement, PhpTokenTypes.ARROW)) {
          context.setReplacementOffset(context.getSelectionEndOffset());
        }
      }
    }
  }


  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // The result set is wrapped with PHP sorting before the framework dispatches to the registered
    // providers, so the elements of every provider share one sorter.
    super.fillCompletionVariants(parameters, PhpCompletionSorting.addPhpSorting(parameters, result));
  }   

  /**
   * Locates the element just before the typed prefix in the original file: the caret offset minus
   * the prefix length minus one. For example, with the caret at 10 and prefix "ab", the prefix
   * covers offsets 8 and 9, so the element at 7 is returned. With an empty prefix, it is the
   * character right before the caret.
   */
  static PsiElement findPrevElement(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    int position = parameters.getOffset() - 1 - result.getPrefixMatcher().getPrefix().length();
    return parameters.getOriginalFile().findElementAt(position);
  }

  /**
   * For a trait use rule written as "Trait::method", returns the class reference that qualifies
   * the original method reference. An unqualified rule, or a rule with no original reference,
   * yields null.
   */
  @Nullable
  static ClassReference getTraitReference(@NotNull PhpTraitUseRule traitUseRule) {
    ClassReference traitReference = null;

    MethodReference originalReference = traitUseRule.getOriginalReference();
    if (originalReference != null) {
      PsiElement firstChild = originalReference.getFirstChild();
      if (firstChild instanceof  ClassReference) {
        traitReference = (ClassReference)firstChild;
      }
    }

    return traitReference;
  }


  /**
   * The scope is the modifier state of the nearest enclosing method, or null outside any method.
   * The given class is both the target object class and the class used for access filtering.
   * Because no qualifier precedes the member, the predecessor flag is cleared.
   */
  private static void fillContextByPosition(UsageContext usageContext, PsiElement position, PhpClass phpClass) {
    final Method method = (Method)PhpPsiUtil.getParentByCondition(position, true, Method.INSTANCEOF);
    usageContext.setScope(method != null ? method.getModifier().getState() : null);
    usageContext.setTargetObjectClass(phpClass);
    usageContext.setClassForAccessFilter(phpClass);
    usageContext.setHavePredecessorClassReference(false);
  }

  /**
   * A capped list cannot be narrowed correctly by typing more letters. Restarting on any prefix
   * change makes each keystroke recompute the variants from the index, and the advertisement tells
   * the user the list is partial.
   */
  public static void handleOverflow(CompletionResultSet result) {
    result.restartCompletionOnAnyPrefixChange();
    result.addLookupAdvertisement("Not all variants are shown, please type more letters to see the rest");
  }

  /**
   * Interfaces and traits are never accepted as classes here. In an extends clause, the class
   * being declared is excluded so it cannot extend itself; for example, in "class Foo extends |",
   * Foo is dropped. Classes under the internal helper namespace prefix are always hidden.
   */
  private static boolean shouldAddClass(@NotNull PhpClass phpClass, @NotNull ClassUsageContext usageContext, @Nullable PhpClass edCtx) {
    if (phpClass.isInterface() || phpClass.isTrait()) {
      return false;
    }
    else {
      String edClassName = (edCtx != null) ? edCtx.getFQN() : null;
      String phpClassName = phpClass.getFQN();
      if ((edCtx != null && usageContext.isInExtends() && PhpLangUtil.equalsClassNames(edClassName, phpClassName)) ||
          phpClassName.startsWith("\\___PHPSTORM_HELPERS")) return false;
      return true;
    }
  }

  public static boolean isSuitableForPhpDocMethodType(PsiElement position) {
    PhpDocMethod phpDocMethod = position instanceof PhpDocMethod ? (PhpDocMethod)position : null;
    return phpDocMethod != null &&
           !PhpPsiUtil.isOfType(phpDocMethod.getPrevPsiSibling(), PhpDocElementTypes.phpDocMethodType);
  }

  /**
   * Imports are collected only when the caret is not in a use statement, or is in a trait import
   * inside a class. Otherwise, while writing an ordinary use statement, an empty list is returned
   * so existing aliases are not offered. Declarations with empty names are skipped.
   */
  private static Collection<PhpUse> getUses(PsiElement position) {
    final PhpUseList statementUseList = PhpUseImpl.getUseList(position);
    if (statementUseList == null || statementUseList.isTraitImport()) {
      final PhpPsiElement classOrNamespaceOrFile = PhpCodeInsightUtil.findScopeForUseOperator(position);
      if (classOrNamespaceOrFile != null) {
        final Collection<PhpUse> uses = ContainerUtil.newSmartList();
        for (PhpUseList useList : PhpCodeInsightUtil.collectImports(classOrNamespaceOrFile)) {
          for (PhpUse useElement : useList.getDeclarations()) {
            String name = useElement.getName();
            if (!StringUtil.isEmpty(name)) {
              uses.add(useElement);
            }
          }
        }
        return uses;
      }
    }
    return Collections.emptyList();
  }

  /**
   * True when the position lies in a phpDoc reference and directly follows a DOC_STATIC token.
   * That is where members of the referenced class should be offered.
   */
  public static boolean afterPhpDocRefAndStaticModifier(PsiElement position, PsiElement parent) {
    return parent instanceof PhpDocRef && PhpPsiUtil.isOfType(position.getPrevSibling(), PhpDocTokenTypes.DOC_STATIC);
  }

  /**
   * Resolves the parent's text as a phpDoc link. Each class hit contributes its methods, and also
   * its fields when complete is true. On a second invocation, true is passed as the cross-scope
   * flag of getLookupItems. Results from several resolved classes are concatenated without
   * deduplication.
   */
  public static List<LookupElement> collectMembersOfClassByDocRef(@NotNull final CompletionParameters parameters,
                                                                  @NotNull CompletionResultSet result,
                                                                  PsiElement position,
                                                                  PsiElement parent,
                                                                  boolean complete) {
    List<LookupElement> elements = ContainerUtil.newSmartList();
    for (PhpDocLinkResolver.Result r : PhpDocLinkResolver.resolve(parent.getText(), position)) {
      PhpClass phpClass = r.getPhpClass();
      if (phpClass != null) {
        final boolean crossScope = parameters.getInvocationCount() > 1; 
        elements.addAll(PhpVariantsUtil.getLookupItems(phpClass.getMethods(), crossScope, null));
        if (complete) {
          elements.addAll(PhpVariantsUtil.getLookupItems(phpClass.getFields(), crossScope, null));
        }
      }
    }
    return elements;
  }

  /**
   * Runs the class-reference provider and then the function-reference provider on the same result
   * set. Doc tags that may name either classes or functions use it.
   */
  public static void addClassesAndFunctions(@NotNull final CompletionParameters parameters,
                                            @NotNull final ProcessingContext context,
                                            @NotNull CompletionResultSet _result) {
    PHP_CLASS_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, _result);
    PHP_FUNC_REF_COMPLETION_PROVIDER.addCompletions(parameters, context, _result);
  }

  /**
   * Variable lookup strings carry no "$", so the typed sigil is cut off the prefix. For example,
   * "$us" becomes "us", and "{$us" or "${us" becomes "us". The two-character forms are checked
   * first; otherwise the "$" branch would strip only one character and leave "{us".
   */
  @NotNull
  private static CompletionResultSet patchResultIfNeeded(@NotNull CompletionResultSet result) {
    String prefix = result.getPrefixMatcher().getPrefix();
    if (prefix.startsWith("${")) {
      result = result.withPrefixMatcher(prefix.substring(2));
    }
    else if (prefix.startsWith("{$")) {
      result = result.withPrefixMatcher(prefix.substring(2));
    }
    else if (prefix.startsWith("$")) {
      result = result.withPrefixMatcher(prefix.substring(1));
    }
    return result;
  }

  /**
   * True in a "global $a" declaration, unless the variable contains braces (a variable-variable
   * form). Also true when the caret is in the statement right after a global declaration that has
   * no closing semicolon, since the declaration is still being written there. Both upward searches
   * stop at a group statement.
   */
  static boolean isGlobal(PsiElement position) {
    Variable variable = (Variable)PhpPsiUtil.getParentByCondition(position, false, Variable.INSTANCEOF, GroupStatement.INSTANCEOF);
    if (variable != null && variable.getParent() instanceof Global &&
        PhpPsiUtil.findNextSiblingOfAnyType(variable.getFirstChild(), PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE) == null) {
      return true;
    }
    Statement statement = (Statement)PhpPsiUtil.getParentByCondition(position, false, Statement.INSTANCEOF, GroupStatement.INSTANCEOF);
    if (statement != null) {
      PsiElement prevSibling = statement.getPrevSibling();
      if (prevSibling instanceof Global &&
          !PhpPsiUtil.isOfType(prevSibling.getLastChild(), PhpTokenTypes.opSEMICOLON)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the caret is inside a multi-assignment such as list() but not in its right-hand
   * value. Only target variables are written there.
   */
  private static boolean isList(PsiElement position) {
    MultiassignmentExpression multiassignmentExpression =
      (MultiassignmentExpression)PhpPsiUtil.getParentByCondition(position, true, MultiassignmentExpression.INSTANCEOF,
                                                                 GroupStatement.INSTANCEOF);
    return multiassignmentExpression != null && !PsiTreeUtil.isAncestor(multiassignmentExpression.getValue_2(), position, true);
  }

  /**
   * Every NameSuggestionProvider extension adds names into one shared set, in extension order. A
   * preferable provider that returned information and asks not to check others ends the loop. A
   * hash set drops duplicate names that several providers suggest.
   */
  private static Collection<String> suggestNames(@NotNull PsiElement anchor, @Nullable PsiElement expression) {
    Set<String> names = ContainerUtil.newHashSet();
    for (NameSuggestionProvider provider : NameSuggestionProvider.EP_NAME.getExtensionList()) {
      SuggestedNameInfo info = provider.getSuggestedNames(anchor, expression, names);
      if (info != null && provider instanceof PreferrableNameSuggestionProvider) {
        if (!((PreferrableNameSuggestionProvider)provider).shouldCheckOthers()) {
          break;
        }
      }
    }
    return names;
  }

  /**
   * True when the element before the caret is a namespace qualifier such as "Foo\", or is the
   * separator that follows the namespace keyword in a "namespace\name" relative form.
   */
  static boolean isNamespace(PsiElement prev) {
    return prev instanceof PhpNamespaceReference ||
           PhpPsiUtil.isOfType(prev, PhpTokenTypes.NAMESPACE_RESOLUTION) && PhpPsiUtil.isOfType(prev.getPrevSibling(), PhpTokenTypes.kwNAMESPACE);
  }

  /**
   * Takes the namespace from an explicit qualifier first, then from the reference's own namespace
   * name, and returns null when neither applies.
   */
  @Nullable
  private static String getNamespace(PsiElement prev, PsiElement parent) {
    if (prev instanceof PhpNamespaceReference) {
      return ((PhpNamespaceReference)prev).getFullName();
    }
    if (parent instanceof PhpReference) {
      return ((PhpReference)parent).getNamespaceName();
    }
    return null;
  }

  /**
   * Matching names come from the index, ordered by matcher relevance. With a namespace, each name
   * is looked up by the FQN namespace + name; without one, by short name, skipping special
   * references when the name starts a statement. The budget from getLimit drops by the number of
   * elements added per name; once it reaches zero, overflow is handled and the loop stops. For
   * example, with a limit of 3 and two names yielding 2 functions each, both pairs are added and
   * the budget ends at -1.
   */
  private static void addFunctionVariants(@NotNull Project project,
                                          @Nullable String namespaceName,
                                          @NotNull CompletionResultSetWrapper result,
                                          CompletionParameters parameters,
                                          boolean skipVoid,
                                          boolean firstWordInStatement) {
    PhpIndex index = PhpIndex.getInstance(project);
    // Names whose lookup adds nothing do not consume the budget, so the cap counts elements rather
    // than names.
    int count = PhpCompletionUtil.getLimit();

    PrefixMatcher matcher = result.getPrefixMatcher();
    for (String name : CompletionUtil.sortMatching(matcher, index.getAllFunctionNames(matcher))) {
      if (namespaceName != null) {
        List<PhpLookupElement> functions =
          index.getFunctionsByFQN(namespaceName + name).stream().map(function -> PhpVariantsUtil.getLookupItem(function, null)).
            filter(function -> !skipVoid || !PhpType.VOID.equals(function.getPhpType()))
            .collect(Collectors.toList());
        result.addAllElements(functions);
        count -= functions.size();
      }
      else if (!firstWordInStatement || !PhpReferenceInsertHandler.SPECIAL_REFERENCES.contains(name)) {
        List<PhpLookupElement> functions = index.getFunctionsByName(name).stream()
          .map(function -> PhpVariantsUtil.getLookupItem(function, null)).filter(function -> !skipVoid || !PhpType.VOID.equals(function.getPhpType()))
          .collect(Collectors.toList());
        result.addAllElements(functions);
        count -= functions.size();
      }
      if (count <= 0) {
        handleOverflow(result.getResult());
        break;
      }
    }
    // A repeated invocation also offers static methods of every class in the index. This pass runs
    // even after an overflow.
    if (parameters.getInvocationCount() > 1) {
      addAllClassesStaticMembers(result, parameters, index, false);
    }
  }

  /**
   * Works like addFunctionVariants, but the budget is checked after every element, so at most the
   * limit is ever added. On overflow the method returns at once, which also skips the
   * static-member pass. For example, with a limit of 2 and three matching constants, the third is
   * never added.
   */
  private static void addConstantVariants(@NotNull Project project, @Nullable String namespaceName, @NotNull CompletionResultSetWrapper result, CompletionParameters parameters, boolean firstWordInStatement) {
    PhpIndex index = PhpIndex.getInstance(project);
    int count = PhpCompletionUtil.getLimit();

    PrefixMatcher matcher = result.getPrefixMatcher();
    for (String constant : CompletionUtil.sortMatching(matcher, index.getAllConstantNames(matcher))) {
      if (namespaceName != null) {
        for (LookupElement variant: PhpVariantsUtil.getLookupItems(index.getConstantsByFQN(namespaceName + constant), true, null)) {
          result.addElement(variant);
          count--;
          if (count <= 0) {
            handleOverflow(result.getResult());
            return;
          }
        }
      }
      else if (!firstWordInStatement || !PhpReferenceInsertHandler.SPECIAL_REFERENCES.contains(constant)) {
        for (LookupElement variant: PhpVariantsUtil.getLookupItems(index.getConstantsByName(constant), true, null)) {
          result.addElement(variant);
          count--;
          if (count <= 0) {
            handleOverflow(result.getResult());
            return;
          }   
        }
      }
    }
    if (parameters.getInvocationCount() > 1) {
      addAllClassesStaticMembers(result, parameters, index, true);
    }
  }

  /**
   * Iterates every class FQN in the index, with no prefix filter. When addField is true, own
   * fields of classes and interfaces are collected; otherwise own methods of classes only.
   * accessibleStaticMember lets through only static members, and among fields only constants. This
   * scans the whole project, which is why callers run it only on repeated invocation.
   */
  private static void addAllClassesStaticMembers(@NotNull CompletionResultSetWrapper result, CompletionParameters parameters, PhpIndex phpIndex, boolean addField) {
    final UsageContext usageContext = getContext(parameters);
    for (String fqn : phpIndex.getAllClassFqns(null)) { 
      for (PhpClass phpClass : phpIndex.getClassesByFQN(fqn)) {
        for (PhpClassMember member : addField ? phpClass.getOwnFields() : phpClass.getOwnMethods()) {
          if (accessibleStaticMember(usageContext, member)) {
            result.addElement(new PhpClassStaticMemberLookupElement(member));
          }
        }
      }
    }
    if (addField) {
      for (String fqn : phpIndex.getAllInterfacesFqns(null)) {
        for (PhpClass phpClass : phpIndex.getInterfacesByFQN(fqn)) {
          for (Field field : phpClass.getOwnFields()) {
            if (accessibleStaticMember(usageContext, field)) {
              result.addElement(new PhpClassStaticMemberLookupElement(field));
            }
          }
        }
      }
    }
  }   

  /**
   * Requires a static modifier and, for fields, a constant. It then defers to
   * PhpVariantsUtil.shouldAdd with the usage context for visibility.
   */
  private static boolean accessibleStaticMember(UsageContext usageContext, PhpClassMember member) {
    return member.getModifier().isStatic() && (!(member instanceof Field) || ((Field)member).isConstant()) && PhpVariantsUtil.shouldAdd(member, usageContext, false);
  }

  /**
   * Inside a use list that carries its own namespace prefix, for example a group import, returns
   * that prefix as an FQN. Outside such a list it returns null.
   */
  @Nullable
  private static String getNamespaceNameForGroupUse(@NotNull PsiElement position) {
    final PhpUseList statementUseList = PhpUseImpl.getUseList(position);
    if (statementUseList != null) {
      final PhpNamespaceReference namespaceReference = statementUseList.getNamespaceReference();
      if (namespaceReference != null) {
        return PhpLangUtil.toFQN(namespaceReference.getFullName());
      }
    }
    return null;
  }

  /**
   * Finds the child of the nearest foreach that contains the caret, searching no higher than the
   * foreach itself. That child must lie inside the header parentheses, not in the body. Only key
   * or value targets qualify, not the iterated expression.
   */
  static boolean isForeachKeyOrValue(@NotNull final PsiElement position) {
    final PsiElement parent = PhpPsiUtil.getParentByCondition(position, true, CHILD_OF_FOREACH, ForeachStatement.INSTANCEOF);
    if (parent != null && isInsideParentheses(parent)) {
      final PsiElement array = ((ForeachStatement)parent.getParent()).getArray();
      // the position must not lie inside the iterated array expression
      PsiElement nestedForeach = PhpPsiUtil.getParentByCondition(position, true, 
                                                                 element -> element == array, ForeachStatement.INSTANCEOF);
      return null == nestedForeach;
    }
    return false;
  }

  /**
   * Looks back for the nearest parenthesis sibling. An opening one means the element is inside the
   * foreach header; a closing one, or none, means it is after it.
   */
  static boolean isInsideParentheses(PsiElement parent) {
    PsiElement prev = PhpPsiUtil.findPrevSiblingOfAnyType(parent, PhpTokenTypes.chLPAREN, PhpTokenTypes.chRPAREN);
    return PhpPsiUtil.isOfType(prev, PhpTokenTypes.chLPAREN);
  }   

  /**
   * Climbs at most two levels, from an identifier to a constant reference to the construct. A bare
   * name typed as isset(foo) is therefore recognized as well as a variable.
   */
  static boolean isIssetOrUnset(PsiElement position) {
    if (PhpPsiUtil.isOfType(position, PhpTokenTypes.IDENTIFIER)) {
      position = position.getParent();
    }
    if (position instanceof ConstantReference) {
      position = position.getParent();
    }
    return position instanceof PhpIsset || position instanceof PhpUnset;
  }

  /**
   * True when the enclosing use list belongs to a function found before any statement, which is
   * the use clause of a closure rather than an import.
   */
  static boolean isClosureUse(@NotNull PsiElement position) {
    PhpUseList list = PhpUseImpl.getUseList(position);
    return PhpPsiUtil.getParentByCondition(list, true, Function.INSTANCEOF, Statement.INSTANCEOF) != null;
  }

  // Walks the scope holder's branches outward from the position, visiting at most 500 elements.
  private static void visitScopeHolderBranches(PsiElement position, @NotNull Processor<PsiElement> processor) {
    // Without a scope holder, such as a function or file body, nothing is visited.
    PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(position);
    if (scopeHolder != null) {
      // Starts from the ancestor of the caret that is a grandchild of the scope holder, so the
      // radial walk runs over siblings at that level.
      PsiElement parent = PhpPsiUtil.getParentByCondition(position, e -> hasGrandparent(scopeHolder, e));
      if (parent != null) {
        final Iterator<PsiElement> iterator = new PhpRadialSiblingIterator(parent);
        // A one-element array lets the anonymous visitor increment the shared counter that the
        // outer loop also reads.
        final int[] count = new int[1];

        // The budget of 500 is shared across all siblings and their subtrees, so large bodies are
        // cut off after 500 elements in total.
        while (iterator.hasNext() && count[0] < 500) {
          iterator.next().accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
              count[0]++;
              // When the processor returns false, the element's subtree is skipped, but the walk
              // continues with the remaining siblings. When it returns true, the walk descends
              // unless the budget is used up, in which case the current walk stops.
              if (processor.process(element)) {
                if (count[0] >= 500)
                  stopWalking();
                else
                  super.visitElement(element);
              }
            }
          });
        }
      }
    }
  }

  @NotNull
  private static UsageContext getContext(@NotNull CompletionParameters parameters) {
    // The usage context is created as static and then refilled from the caret position. Its scope
    // ends up as the enclosing method's modifier state, and its classes as the class containing
    // the caret.
    PhpClass phpClass = PhpPsiUtil.getParentByCondition(parameters.getPosition(), PhpClass.INSTANCEOF);
    UsageContext usageContext = new UsageContext(PhpModifier.State.STATIC);
    fillContextByPosition(usageContext, parameters.getPosition(), phpClass);
    return usageContext;
  }

  /**
   * Keeps the arguments that accept the parent element, builds one lookup element per argument and
   * removes equal elements before adding them, so an argument reachable through several index
   * entries appears once.
   */
  private static void addExpectedValues(@NotNull CompletionResultSet result, PsiElement parentElement,
                                        Stream<PhpExpectedFunctionArgument> arguments) {
    arguments.filter(argument -> PhpExpectedFunctionArgumentLookupElement.accept(argument, parentElement))
      .map(argument -> PhpExpectedFunctionArgumentLookupElement.create(parentElement.getProject(), parentElement, argument))
      .distinct()
      .forEach(result::addElement);
  }

  @NotNull
  static String getCompletionActionShortcut() {
    // Uses the keyboard shortcut of the CodeCompletion action, which advertisements show as the
    // key to press again.
    return getActionShortcut("CodeCompletion");
  }

  /**
   * True when the element's parent is a direct child of the scope holder, which makes the element
   * a grandchild of the holder.
   */
  private static boolean hasGrandparent(PhpScopeHolder scopeHolder, PsiElement e) {
    final PsiElement elementParent = e.getParent();
    return elementParent != null && elementParent.getParent() == scopeHolder;
  }

  private static class PhpStringLiteralClassesCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {

      // Runs only on extended completion, so that string contents are not filled with class names
      // on an ordinary invocation.
      if (parameters.isExtendedCompletion()) {
        PsiElement position = parameters.getPosition().getOriginalElement();

        PsiElement parent = position.getParent();
        // Heredoc bodies get no class suggestions.
        if (PhpPsiUtil.isOfType(parent, PhpElementTypes.HEREDOC)) {
          return;
        }

        String prefix = result.getPrefixMatcher().getPrefix();
        // If the literal starts with a backslash that the prefix matcher lost, it is put back so
        // fully qualified names still match.
        if (position.getText().startsWith("\\") &&
            !prefix.startsWith("\\")) {
          result = result.withPrefixMatcher("\\" + prefix);
        }

        PrefixMatcher prefixMatcher = result.getPrefixMatcher();
        boolean singleLiteral = PhpPsiUtil.isOfType(position, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);
        // The prefix is unescaped with single- or double-quote rules before it is split into
        // namespace and short name. For example, "App\\Mo" in double quotes becomes "App\Mo",
        // giving namespace "\App\" and class prefix "Mo".
        String prefixWithoutEscaping = PhpStringUtil.unescapeText(prefixMatcher.getPrefix(), singleLiteral);
        String namespace = PhpLangUtil.toFQN(PhpLangUtil.getParentQualifiedName(prefixWithoutEscaping));
        // A trailing separator is ensured, so child lookups and the namespace test use a "\App\"
        // style prefix.
        if (!namespace.endsWith("\\")) namespace += "\\";

        PhpIndex phpIndex = PhpIndex.getInstance(position.getProject());

        addMatchedSubNamespaces(prefixMatcher, namespace, result, phpIndex);
        addMatchedPhpClasses(prefixMatcher, namespace, result, phpIndex, PhpLangUtil.toShortName(prefixWithoutEscaping));
      }
    }

    private static void addMatchedSubNamespaces(@NotNull PrefixMatcher prefixMatcher,
                                                @NotNull String namespace,
                                                @NotNull CompletionResultSet result,
                                                @NotNull PhpIndex phpIndex) {
      // Each child namespace of the current one is offered, except those under the internal helper
      // prefix.
      Collection<String> phpNamespaces = PhpCompletionUtil.getAllChildNamespaceNames(phpIndex, namespace);
      for (String i : phpNamespaces) {
        i = PhpLangUtil.toFQN(i);
        if (i.startsWith("\\___PHPSTORM_HELPERS")) continue;

        Collection<PhpNamespace> phpNamespacesByName = phpIndex.getNamespacesByName(i);
        for (PhpNamespace phpNamespace : phpNamespacesByName) {
          PhpLookupElement element = new PhpLookupElement(phpNamespace);
          element.handler = PhpClassInStringLiteralInsertHandler.getInstance();
          // The lookup string is rewritten to the notation of the typed prefix, so it matches the
          // escaping and leading backslash the user already wrote.
          element.lookupString = adjustNamespaceToPrefix(phpNamespace.getFQN(), prefixMatcher.getPrefix());
          result.addElement(element);
        }
      }
    }

    private static void addMatchedPhpClasses(@NotNull PrefixMatcher prefixMatcher,
                                             @NotNull String namespace,
                                             @NotNull CompletionResultSet result,
                                             @NotNull PhpIndex phpIndex, @NotNull String classPrefix) {
      boolean globalNamespace = PhpLangUtil.isGlobalNamespaceFQN(namespace);
      // Classes are matched only on the short-name part of the prefix, while the predicate checks
      // the namespace separately.
      PrefixMatcher matcher = prefixMatcher.cloneWithPrefix(classPrefix);

      Predicate<PhpClass> predicate = aClass -> {
        // A class passes when the namespace is global or the class lies in it, and it is not under
        // the helper prefix.
        if (globalNamespace || PhpCompletionUtil.hasNamespace(namespace, false, aClass)) {
          return !aClass.getFQN().startsWith("\\___PHPSTORM_HELPERS");
        }

        return false;
      };

      Consumer<PhpClass> adder = aClass -> {
        PhpLookupElement element = new PhpLookupElement(aClass);
        element.handler = PhpClassInStringLiteralInsertHandler.getInstance();

        // In a non-global namespace, the lookup string is the adjusted namespace plus the short
        // name, so it matches the full qualified prefix in the string.
        if (!globalNamespace) {
          element.lookupString = adjustNamespaceToPrefix(StringUtil.trimEnd(namespace, "\\"), prefixMatcher.getPrefix()) + aClass.getName();
        }
        result.addElement(element);
      };

      // Classes, interfaces and traits share one predicate and one adder. The interface and trait
      // calls get no prefix matcher, so the result set's own matching filters them.
      PhpCompletionUtil.addClasses(phpIndex, matcher, predicate, adder);
      PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, null);
      PhpCompletionUtil.addTraits(phpIndex, predicate, adder);
    }

    @NotNull
    private static String adjustNamespaceToPrefix(@NotNull String namespace, @NotNull String prefix) {
      namespace = prefix.startsWith("\\") ? namespace : PhpLangUtil.toPresentableFQN(namespace);
      namespace += "\\";
      if (prefix.contains("\\\\")) {
        namespace = StringUtil.replace(namespace, "\\", "\\\\");
      }

      return namespace;
    }
  }

  private static class PhpClassNameByFileNameCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      // Only when the identifier follows a class, interface or trait keyword is the file's base
      // name offered. For example, UserRepository.php yields UserRepository if it is a valid class
      // name.
      PsiElement position = parameters.getPosition().getOriginalElement();
      PsiElement sibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(position, true);
      if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.kwCLASS, PhpTokenTypes.kwINTERFACE, PhpTokenTypes.kwTRAIT)) {
        PsiFile file = position.getContainingFile();
        String name = PhpNameUtil.getNameWithoutExtension(file.getName());
        if (PhpNameUtil.isValidClassName(name)) {
          result.addElement(LookupElementBuilder.create(name));
        }
      }
    }
  }

  private static class PhpExpectedFunctionArgumentsCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();

      // The expected value may be the leaf itself or its parent, depending on how the argument was
      // parsed.
      PsiElement parameter = getParameter(position);
      ParameterList parameterList = PhpPsiUtil.getParentByCondition(parameter, true, ParameterList.INSTANCEOF, Statement.INSTANCEOF);
      if (parameterList == null) {
        return;
      }

      // A negative index means the caret could not be mapped to an argument slot, so nothing is
      // offered.
      int argumentIndex = PhpWorkaroundUtil.getArgumentIndex(position, parameterList);
      if (argumentIndex >= 0) {
        Function function = getFunction(position);
        if (function != null) {
          // Inside a bit expression only flag arguments fit, because values there are combined
          // with "|".
          boolean bitExpression = PhpPsiUtil.isOfType(parameter.getParent(), PhpElementTypes.BIT_EXPRESSION);
          List<PhpExpectedFunctionArgument> arguments =
            ContainerUtil.filter(getExpectedFunctionArguments(position.getProject(), function, PhpExpectedFunctionArgumentsIndex.KEY),
                                 argument -> isExpectedAt(argumentIndex, bitExpression, argument));
          addExpectedValues(result, parameter, arguments.stream());

          // The argument sets referenced by matching entries are gathered, so calls to functions
          // that return values of those sets can be offered too.
          Set<String> argumentsSet = arguments.stream().map(PhpExpectedFunctionArgument::getArgumentSet).collect(Collectors.toSet());
          if (!argumentsSet.isEmpty()) {
            fillExpectedFunctionCallsWithArgumentsSet(parameter.getProject(), parameters, result, argumentsSet);
          }
        }
      }
    }

    @Nullable
    private static PsiElement getParameter(PsiElement position) {
      if (PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(position)) {
        return position;
      }

      PsiElement parent = position.getParent();
      if (PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(parent)) {
        return parent;
      }

      return null;
    }

    // Keeps the arguments expected at this argument position; inside a bit expression only flags.
    private static boolean isExpectedAt(int argumentIndex, boolean bitExpression, PhpExpectedFunctionArgument argument) {
      return argument.getArgumentIndex() == argumentIndex && (!bitExpression || argument.isFlag());
    }

    /**
     * Static methods reachable from the caret become static call elements. A non-static method
     * yields one element per local variable whose type includes the method's class, except $this.
     * Plain functions become direct call elements. A static method that is not accessible matches
     * neither method branch and is dropped.
     */
    private static void fillExpectedFunctionCallsWithArgumentsSet(@NotNull Project project, @NotNull CompletionParameters parameters,
                                                                  @NotNull CompletionResultSet result, @NotNull Set<String> argumentsSet) {
      Collection<Function> functions = collectionFunctionsWithMatchingExpectedReturnSet(project, argumentsSet);
      Map<String, Collection<PhpLookupElement>> localsWithType = collectLocalElementsByType(parameters.getPosition());
      UsageContext usageContext = PhpCompletionContributor.getContext(parameters);
      // The prefix is stripped of any typed "$" so the generated call elements match.
      result = PhpCompletionContributor.patchResultIfNeeded(result);
      for (Function function : functions) {
        if (function instanceof Method) {
          if (accessibleStaticMember(usageContext, (Method)function)) {
            result.addElement(new PhpExpectedStaticMethodCallArgumentLookupElement((PhpClassMember)function));
          }
          else if (!((Method)function).isStatic()) {
            PhpClass containingClass = ((Method)function).getContainingClass();
            Collection<PhpLookupElement> elements = containingClass == null ? null : localsWithType.get(containingClass.getFQN());
            if (elements == null) continue;
            for (PhpLookupElement element : elements) {
              String lookupString = element.getLookupString();
              if (StringUtil.equals("this", lookupString)) {
                continue;
              }
              result.addElement(new PhpExpectedInstanceMethodCallArgumentLookupElement((Method)function, lookupString));
            }
          }
        }
        else {
          result.addElement(new PhpExpectedFunctionCallArgumentLookupElement(function));
        }
      }
    }

    /**
     * Maps each fully qualified class name to the variables whose type contains it. A variable
     * with a union type is listed under every class in the union, and non-FQN type entries are
     * skipped.
     */
    private static Map<String, Collection<PhpLookupElement>> collectLocalElementsByType(PsiElement position) {
      Map<String, Collection<PhpLookupElement>> result = new THashMap<>();
      for (LookupElement variant : VariableImpl.getVariableVariants(position, true)) {
        if (variant instanceof PhpLookupElement) {
          PhpType type = ((PhpLookupElement)variant).getPhpType();
          if (type == null) {
            continue;
          }
          for (String fqn : type.getTypes()) {
            if (!PhpLangUtil.isFqn(fqn)) {
              continue;
            }
            result.computeIfAbsent(fqn, k -> new THashSet<>()).add(((PhpLookupElement)variant));
          }
        }
      }
      return result;
    }

    @NotNull
    private static Collection<Function> collectionFunctionsWithMatchingExpectedReturnSet(Project project, Set<String> argumentsSet) {
      Collection<Function> functionsWithMatchingExpectedReturnArguments = new THashSet<>();
      PhpIndex index = PhpIndex.getInstance(project);
      for (String fqn : collectFunctionsFqnsWithMatchingExpectedReturnsSet(project, argumentsSet)) {
        if (fqn.indexOf('.') > 0) {
          String[] classFqnAndMethodName = fqn.split("\\.", 2);
          if (classFqnAndMethodName.length == 2) {
            StreamEx.of(index.getClassesByFQN(classFqnAndMethodName[0]))
              .map(aClass -> aClass.findOwnMethodByName(classFqnAndMethodName[1]))
              .nonNull()
              .forEach(functionsWithMatchingExpectedReturnArguments::add);
          }
        }
        else {
          functionsWithMatchingExpectedReturnArguments.addAll(index.getFunctionsByFQN(fqn));
        }
      }
      return functionsWithMatchingExpectedReturnArguments;
    }

    @NotNull
    private static Collection<String> collectFunctionsFqnsWithMatchingExpectedReturnsSet(Project project, Set<String> expectedArgumentsSet) {
      // collect FQNs of functions whose expected return values belong to one of the given argument sets
      Collection<String> functionsFqnsWithMatchingExpectedReturnArgumentsSet = new THashSet<>();
      // Every key of the expected-return-values index is visited.
      FileBasedIndex index = FileBasedIndex.getInstance();
      Processor<String> processor = expectedFunctionFqn -> {
        // A function qualifies when any of its indexed return entries belongs to one of the wanted
        // sets. A null set name is compared as an empty string.
        boolean functionHasOneOfExpectedReturnArgumentsSet = StreamEx.of(index.getValues(PhpExpectedReturnValuesIndex.KEY,
                                                                                         expectedFunctionFqn,
                                                                                         GlobalSearchScope.allScope(project)))
          .flatMap(Collection::stream)
          .findAny(argument -> expectedArgumentsSet.contains(StringUtil.notNullize(argument.getArgumentSet())))
          .isPresent();
        if (functionHasOneOfExpectedReturnArgumentsSet) {
          functionsFqnsWithMatchingExpectedReturnArgumentsSet.add(expectedFunctionFqn);
        }
        // Returning true keeps processAllKeys going over the remaining keys.
        return true;
      };
      index.processAllKeys(PhpExpectedReturnValuesIndex.KEY, processor, project);
      return functionsFqnsWithMatchingExpectedReturnArgumentsSet;
    }

    @Nullable
    private static Function getFunction(PsiElement position) {
      // A function call is tried first. Failing that, the class reference of an enclosing new
      // expression is resolved. Both searches stop at the enclosing statement.
      FunctionReference functionReference = PhpPsiUtil.getParentByCondition(position, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
      if (functionReference != null) {
        return getFunction(functionReference);
      }

      NewExpression newExpression = PhpPsiUtil.getParentByCondition(position, true, NewExpression.INSTANCEOF, Statement.INSTANCEOF);
      if (newExpression != null) {
        ClassReference classReference = newExpression.getClassReference();
        if (classReference != null) {
          return getFunction(classReference);
        }
      }

      return null;
    }

    @Nullable
    private static Function getFunction(PhpReference reference) {
      // Resolves the reference and keeps the first result that is a Function, or null if none is.
      return StreamEx.of(reference.multiResolve(false))
        .map(ResolveResult::getElement)
        .select(Function.class)
        .findFirst()
        .orElse(null);
    }

    @NotNull
    private static List<PhpExpectedFunctionArgument> getExpectedFunctionArguments(@NotNull Project project,
                                                                                  @NotNull Function function,
                                                                                  ID<String, Collection<PhpExpectedFunctionArgument>> key) {
      FileBasedIndex index = FileBasedIndex.getInstance();
      GlobalSearchScope scope = GlobalSearchScope.allScope(project);
      // A Ref holder is used because the hierarchy callback below must replace the list from
      // inside a lambda.
      Ref<List<PhpExpectedFunctionArgument>> result = new Ref<>(ContainerUtil.emptyList());
      result.set(ContainerUtil.flatten(index.getValues(key, function.getFQN(), scope)));
      // When the function itself has no entries and is a class member, parent members are checked
      // in hierarchy order. The first one with index values supplies the list, and returning false
      // stops the walk.
      if (result.get().isEmpty() && function instanceof PhpClassMember) {
        PhpClassHierarchyUtils.processSuperMembers(((PhpClassMember)function), (classMember, subClass, baseClass) -> {
          List<Collection<PhpExpectedFunctionArgument>> values = index.getValues(key, classMember.getFQN(), scope);
          if (values.isEmpty()) return true;

          result.set(ContainerUtil.flatten(values));
          return false;
        });
      }
      return result.get();
    }
  }

  private static class PhpExpectedReturnValuesCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();
      // The nearest binary expression is found without leaving the statement. Without one, there
      // is no operand to compare with.
      BinaryExpression binaryExpression = PhpPsiUtil.getParentByCondition(position, true, BinaryExpression.class::isInstance, Statement.INSTANCEOF);
      if (binaryExpression == null) {
        return;
      }

      boolean bitExpression = PhpPsiUtil.isOfType(binaryExpression, PhpElementTypes.BIT_EXPRESSION);
      // The operand on the other side of the comparison supplies the function whose declared
      // return values are offered. For example, in "foo() == |", that operand is the call to foo.
      PsiElement oppositeOperand = getOppositeOperand(position, binaryExpression);

      addExpectedValuesForElement(oppositeOperand, position, result, bitExpression);
    }

    @Nullable
    private static PsiElement getOppositeOperand(PsiElement position, BinaryExpression binaryExpression) {
      // Operand candidates that could themselves be expected-value slots are dropped, and the
      // first remaining one that does not contain the caret is taken.
      Collection<PsiElement> operands = unwrapOperands(binaryExpression);
      return StreamEx.of(operands)
        .filter(a -> !PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT.value(a))
        .findFirst(e -> !PsiTreeUtil.isAncestor(e, position, false))
        .orElse(null);
    }

    @NotNull
    private static Collection<PsiElement> unwrapOperands(@NotNull BinaryExpression expression) {
      // Nested binary expressions are flattened left to right, so "a | b | c" becomes a, b, c.
      List<PsiElement> result = ContainerUtil.newSmartList();

      PsiElement left = expression.getLeftOperand();
      if (left instanceof BinaryExpression) {
        result.addAll(unwrapOperands(((BinaryExpression)left)));
      }
      else {
        ContainerUtil.addIfNotNull(result, left);
      }

      PsiElement right = expression.getRightOperand();
      if (right instanceof BinaryExpression) {
        result.addAll(unwrapOperands(((BinaryExpression)right)));
      }
      else {
        ContainerUtil.addIfNotNull(result, right);
      }

      return result;
    }

    private static void addExpectedValuesForElement(@Nullable PsiElement element, PsiElement position, @NotNull CompletionResultSet result, boolean bitExpression) {
      if (element == null) {
        return;
      }

      // The element that receives values is the nearest slot at or above the caret, searching no
      // higher than an argument list.
      PsiElement parameter = PhpPsiUtil.getParentByCondition(position, false, PhpExpectedFunctionArgumentLookupElement.ELEMENT_CAN_BE_EXPECTED_ARGUMENT, ParameterList.INSTANCEOF);
      if (parameter == null) {
        return;
      }

      // Only a function call operand has return values to look up, so any other operand ends here.
      FunctionReference functionReference = ObjectUtils.tryCast(element, FunctionReference.class);
      if (functionReference == null) {
        return;
      }

      Function function = PhpExpectedFunctionArgumentsCompletionProvider.getFunction(functionReference);
      if (function == null) {
        return;
      }

      List<PhpExpectedFunctionArgument> arguments = PhpExpectedFunctionArgumentsCompletionProvider.getExpectedFunctionArguments(functionReference.getProject(), function, PhpExpectedReturnValuesIndex.KEY);
      // Flag entries are kept for bit expressions and non-flag entries for comparisons, so "|"
      // offers flags and "==" offers plain values.
      addExpectedValues(result, parameter, arguments.stream().filter(e -> e.isFlag() == bitExpression));
    }
  }

  private static class PhpExpectedReturnValuesInCaseStatementCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement position = parameters.getPosition().getOriginalElement();
      // A case label takes its values from the switch subject, using non-flag entries, like an
      // equality.
      PhpSwitch phpSwitch = PhpPsiUtil.getParentByCondition(position, PhpSwitch.INSTANCEOF);
      if (phpSwitch == null) {
        return;
      }

      PhpExpectedReturnValuesCompletionProvider.addExpectedValuesForElement(phpSwitch.getArgument(), position, result, false);
    }
  }

  private static class PhpFuncRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {

      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();
      // Plain function references and phpDoc references continue; member references and everything
      // else return.
      if (!(parent instanceof FunctionReference) || parent instanceof MemberReference) {
        if (!(parent instanceof PhpDocRef)) {
          return;
        }
      }

      PsiElement prev = position.getPrevSibling();
      // After "->", methods are handled by the member provider.
      if (PhpPsiUtil.isOfType(prev, PhpTokenTypes.ARROW)) return;

      // A group-use prefix takes precedence. Otherwise an explicit namespace qualifier before the
      // caret selects the namespace.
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

  private static class PhpQualifiedFunctionAndConstantCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement();
      final PsiElement parent = position.getParent();
      final PsiElement grandParent = parent.getParent();

      // Runs only when a namespace qualifier precedes the caret.
      if (isNamespace(position.getPrevSibling())) {
        if (parent instanceof PhpReference) {
          final String namespaceName = ((PhpReference)parent).getNamespaceName();
          // A non-FQN or global namespace is left to the unqualified providers.
          if (PhpLangUtil.isFqn(namespaceName) && !PhpLangUtil.isGlobalNamespaceFQN(namespaceName)) {
            final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
            // Inside a use statement, only constants go to "use const" and only functions to "use
            // function". Outside one, both are added.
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

      // Runs only for the foreach key or value, not the iterated expression.
      if (isForeachKeyOrValue(position)) {
        // With a "$" prefix, names are suggested for the new variable. Otherwise the list function
        // is offered for destructuring the value.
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
      // Applies only to a bare identifier parsed as a constant reference.
      if (!(position.getParent() instanceof ConstantReference)) {
        return;
      }
      final Project project = position.getProject();
      // While a live template is active, the suggestion is withheld so it does not interfere with
      // template editing.
      if (TemplateManager.getInstance(project).getActiveTemplate(parameters.getEditor()) != null) {
        return;
      }

      final ParameterList parameterList = PhpPsiUtil.getParentByCondition(position, true, ParameterList.INSTANCEOF, Statement.INSTANCEOF);
      if (parameterList != null) {
        final PsiElement[] referenceParameters = parameterList.getParameters();
        // Offered only when the argument list is empty or holds nothing but the argument being
        // typed.
        if (referenceParameters.length == 0 || (referenceParameters.length == 1 && referenceParameters[0] == position.getParent())) {
          final Parameter parameter = PhpWorkaroundUtil.getFunctionParameter(position);
          // The function is the one declaring the matched parameter, found by climbing from it
          // without crossing a statement.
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
      // Use lists, namespace-qualified names and foreach targets are handled elsewhere.
      if (PhpUseImpl.getUseList(position) != null ||
          isNamespace(position.getPrevSibling()) ||
          isForeachKeyOrValue(position)) {
        return;
      }

      final Function function = PhpPsiUtil.getParentByCondition(position, Function.INSTANCEOF);
      // Names of the enclosing function's parameters are collected so that those variables are not
      // offered again as undeclared.
      final Set<String> parameterNames =
        function != null ? Arrays.stream(function.getParameters()).map(Parameter::getName).collect(Collectors.toSet()) : Collections.emptySet();
      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, patchResultIfNeeded(result));
      visitScopeHolderBranches(position, element -> {
        if (element instanceof Variable && !parameterNames.contains(((Variable)element).getName())) {
          LookupElement item = PhpVariantsUtil.getLookupElementForVariable((Variable)element);
          if (item != null) wrappedResult.addElement(item);
          // Returning false skips the variable's subtree, since a variable needs no further
          // descent.
          return false;
        }
        return true;
      });
    }
  }

  private static class PhpDynamicPropertyCompletionProvider extends CompletionProvider<CompletionParameters> {

    /**
     * The stdClass type that the host variable must be convertible to for properties to be offered
     * on the first invocation.
     */
    private static final PhpType STD_CLASS_TYPE = PhpType.builder().add("\\stdClass").build();

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition().getOriginalElement().getParent();
      // The provider is registered only under a FieldReference parent, which the assertion relies
      // on.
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
        // Without a repeated invocation, only variables whose type converts to stdClass qualify,
        // because arbitrary objects rarely carry dynamic properties.
        if (parameters.getInvocationCount() > 1 ||
            STD_CLASS_TYPE.isConvertibleFrom(hostVariable.getType(), PhpIndex.getInstance(project))) {

          String hostVariableName = hostVariable.getName();
          if (StringUtil.isNotEmpty(hostVariableName)) {
            final Set<String> visited = ContainerUtil.newHashSet();
            // Field references on a variable of the same name elsewhere in the scope supply the
            // property names. The visited set offers each name once, and the reference being typed
            // is skipped.
            visitScopeHolderBranches(parameters.getPosition().getOriginalElement(), element -> {
              if (element instanceof FieldReference) {
                if (element == position) return false;

                PhpExpression variable = ((FieldReference)element).getClassReference();
                if (variable instanceof Variable && hostVariableName.equals(variable.getName())) {
                  String fieldName = ((FieldReference)element).getName();
                  if (StringUtil.isNotEmpty(fieldName) && visited.add(fieldName)) {
                    // The property type is globalized and shown relative to the root namespace.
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

      final FunctionReference function = PhpPsiUtil.getParentByCondition(position, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
      // Runs only for string arguments of a call named compact.
      if (function == null || !"compact".equals(function.getName())) {
        return;
      }
      // Variables from wider scopes are included only on a repeated invocation. The first
      // invocation advertises that option instead.
      final boolean allGlobals = parameters.getInvocationCount() > 1;
      if (!allGlobals) {
        result
          .addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }
      for (LookupElement element : VariableImpl.getVariableVariants(position, allGlobals)) {
        // Insert handlers are cleared so that only the lookup string goes into the string literal.
        if (element instanceof PhpLookupElement) {
          ((PhpLookupElement)element).handler = null;
        }
        result.addElement(element);
      }
    }
  }

  // Walks siblings outward from the start element, alternating right and left.
  private static class PhpRadialSiblingIterator implements Iterator<PsiElement> {

    /**
     * The next sibling to the left and to the right. Each is null once that side is exhausted.
     */
    private PsiElement left;
    private PsiElement right;
    /**
     * Alternation flag. It starts false, so the first call returns the start element itself.
     */
    private boolean isLeftNext;

    private PhpRadialSiblingIterator(@NotNull final PsiElement parent) {
      // The left cursor starts at the raw previous sibling, which may be whitespace. Later steps
      // skip whitespace.
      left = parent.getPrevSibling();
      right = parent;
    }

    @Override
    public boolean hasNext() {
      return left != null || right != null;
    }

    @Override
    public PsiElement next() {
      // Sides alternate while both remain, and the walk continues on one side once the other runs
      // out. For siblings A B S C D starting at S, the order is S, B, C, A, D.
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
      // Reached only when both sides are exhausted and next is called anyway.
      throw new IllegalStateException("hasNext() has not been called");
    }
  }


  private static class PhpFieldNamesForConstructorParametersCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet resultSet) {
      // The enclosing argument list and class are both required; otherwise nothing is offered.
      final ParameterList parameterList = (ParameterList)PhpPsiUtil.getParentByCondition(parameters.getPosition(), ParameterList.INSTANCEOF);
      final PhpClass phpClass = (PhpClass)PhpPsiUtil.getParentByCondition(parameterList, PhpClass.INSTANCEOF);

      if (parameterList != null && phpClass != null) {
        // Names already used by parameters are collected so each field is offered at most once.
        // For example, with fields id and name and the parameter $id, only $name is offered.
        final Set<String> usedParameterNames =
          StreamEx.of(parameterList.getParameters()).select(Parameter.class).map(Parameter::getName).toSet();

        // Only the class's own non-constant fields are considered, each offered as "$" followed by
        // the field name.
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
        // Name suggestions come from the name providers for the enclosing parameter.
        Collection<String> names = PhpCompletionContributor.suggestNames(parameter, position);

        String positionText = position.getText();
        for (String name : names) {
          // Names containing a namespace separator are dropped, as is any name equal to what is
          // already typed.
          if (!StringUtil.containsChar(name, NAMESPACE_SEPARATOR)) {
            String lookupName = VARIABLE_PREFIX + name;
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
      // "text" is always offered, followed by the IDs of registered languages that are neither
      // template nor dependent languages.
      result.addElement(LookupElementBuilder.create("text"));
      Collection<Language> languages = Language.getRegisteredLanguages();
      for (Language language : languages) {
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

      // After "Class::" in the tag, members of the referenced class are offered.
      if (afterPhpDocRefAndStaticModifier(position, parent)) {
        result.addAllElements(collectMembersOfClassByDocRef(parameters, result, position, parent, false));
      } else {
        final PhpClass clazz = (PhpClass)PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);

        if (clazz != null) {
          // Non-test methods of the current class are the data provider candidates.
          for (Method method : clazz.getOwnMethods()) {
            if (!PhpUnitUtil.isTestMethod(method)) {
              result.addElement(new PhpLookupElement(method));
            }
          }
          // On the first invocation the list ends here with an advertisement. A second invocation
          // adds all classes and functions as well.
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

      // Without a static separator before the caret, the tag is still naming a class, so non-test
      // classes are offered.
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

        if (parameters.getInvocationCount() > 1) {
          // On a repeated invocation, visibility selectors such as "<public>" and "<!public>" are
          // added for each access level.
          for (PhpModifier.Access access : PhpModifier.Access.values()) {
            result.addElement(LookupElementBuilder.create("<" + access.toString() + ">").withIcon(PhpIcons.METHOD));
            result.addElement(LookupElementBuilder.create("<!" + access.toString() + ">").withIcon(PhpIcons.METHOD));
          }
        }
      }
      else {
        final PhpClass clazz = (PhpClass)PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);
        // With no reference before the separator, the default covered class of the enclosing test
        // class supplies methods.
        final String className = PhpUnitUtil.getDefaultCoveredClassName(clazz);
        addCoveredFunctionVariants(parameters, context, result, phpIndex, project, className);
      }
    }

    private static void addCoveredFunctionVariants(@NotNull CompletionParameters parameters,
                                                   ProcessingContext context,
                                                   @NotNull CompletionResultSet result,
                                                   @NotNull PhpIndex phpIndex,
                                                   @NotNull Project project, @Nullable String coveredClassName) {
      if (coveredClassName != null) {
        // Magic methods are included only on a repeated invocation.
        final boolean includeMagic = parameters.getInvocationCount() > 1;

        for (PhpClass phpClass : phpIndex.getClassesByFQN(PhpLangUtil.toFQN(coveredClassName))) {
          for (LookupElement element : PhpVariantsUtil.getLookupItems(phpClass.getMethods(), includeMagic, null)) {
            ((PhpLookupElement)element).handler = null;
            result.addElement(element);
          }
        }
      } else {
        // Without a covered class, global functions are offered instead.
        addFunctionVariants(project, null, PhpCompletionSorting.wrapResult(parameters, context, result), parameters, false, true);
      }
    }

    private static void addNonTestClasses(@NotNull CompletionParameters parameters,
                                          @NotNull CompletionResultSet result,
                                          @NotNull PsiElement position,
                                          @NotNull PhpIndex phpIndex) {
      final PsiElement prev = position.getPrevSibling();
      // A namespace qualifier before the caret restricts classes to that namespace. Without one,
      // all namespaces pass, but test classes never do.
      final String namespace = getNamespace(prev, position);
      final Predicate<PhpClass> classPredicate = clazz ->
        (namespace == null || PhpLangUtil.equalsNamespaceNames(clazz.getNamespaceName(), namespace)) && !PhpUnitUtil.isTestClass(clazz, false);

      final Consumer<PhpClass> adder = (clazz) -> {
        final PhpLookupElement item = PhpVariantsUtil.getLookupItem(clazz, null);
        item.handler = PhpUnitCoversClassInsertHandler.INSTANCE;
        result.addElement(item);
      };

      PhpCompletionUtil.addClasses(phpIndex, result.getPrefixMatcher(), classPredicate, adder);

      // The first invocation stops other providers and advertises that pressing again shows more.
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
      // Inside a global declaration, names from outside the function are wanted, so wider variants
      // are enabled.
      boolean withExternalSuggestions = isGlobal(position);
      boolean isPowerCompletionStarted = parameters.getInvocationCount() > 1 || withExternalSuggestions;
      PhpUseList phpUseList = PhpUseImpl.getUseList(position);
      // In a closure's use list, the position moves two levels up from the list so variants are
      // computed from there, and the wider search is disabled.
      if (phpUseList != null) {
        isPowerCompletionStarted = false;
        position = phpUseList.getParent().getParent();
      } else if (!isPowerCompletionStarted) {
        result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }
      final PsiElement prev = position.getPrevSibling();
      // Namespace-qualified names and foreach targets are left to other providers.
      if (isNamespace(prev) || isForeachKeyOrValue(position)) {
        return;
      }
      boolean smartCompletionStarted = parameters.getCompletionType() == CompletionType.SMART;

      // Superglobals are included only in basic completion, outside global declarations and use
      // lists, and, on the first invocation, outside list() targets and isset/unset.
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
      // Labels are collected from the goto's visibility scope by a visitor that adds each label it
      // meets.
      final PsiElement visibilityScope = PhpGotoImpl.getVisibilityScope(position);

      visibilityScope.accept(new PhpGotoImpl.PhpGotoBaseVisitor(visibilityScope) {
        @Override
        public void visitPhpGotoLabel(PhpGotoLabel goto_label) {
          result.addElement(LookupElementBuilder.create(goto_label));
        }
      });
    }
  }
    private static class PhpNamespaceCompletionProvider extends CompletionProvider<CompletionParameters> {
        /**
         * Suggest namespaces
         */
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {

            // Member references and goto targets never get namespaces.
            PsiElement position = parameters.getPosition().getOriginalElement();
            PhpIndex index = PhpIndex.getInstance(position.getProject());
            PsiElement parent = position.getParent();
            if ((parent instanceof MemberReference) || (parent instanceof PhpGoto)) {
                return;
            }
            if ((parent instanceof ClassReference) && ((ClassReference) parent).getUsageContext().isInClassUse()) {
                return; // When completing trait imports (e.g. "use Some\Name\Space\..." within a class) no subnamespaces should be provided
            }
            // Positions where a namespace cannot start a name, such as list() targets, foreach
            // targets, isset/unset, closure use, global declarations and trait use rules, are
            // skipped.
            if (isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) || isClosureUse(position) ||
                isGlobal(position) || PhpPsiUtil.getParentByCondition(position, true, PhpTraitUseRule.INSTANCEOF, Statement.INSTANCEOF) != null) {
                return;
            }
            String namespace;
            // The namespace whose children are offered comes from the reference itself, from a
            // namespace declaration's parent namespace, or from a phpDoc qualifier. A phpDoc
            // position without a qualifier returns.
            if (parent instanceof PhpReference) {
                namespace = ((PhpReference) parent).getNamespaceName();
            } else if (parent instanceof PhpNamespace) {
                namespace = ((PhpNamespace) parent).getParentNamespaceName();
            } else if (parent instanceof PhpDocRef) {
                namespace = getNamespace(position.getPrevSibling(), null);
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

            if (parent instanceof Variable) {
                // Suggested names are prefixed with "$" because the lookup string replaces the
                // whole variable text.
                Collection<String> suggestions = suggestNames(parent, position);

                suggestions.stream()
                    .map(v -> "$" + v)
                    .map(LookupElementBuilder::create)
                    .forEach(result::addElement);

                // The first invocation keeps only these names.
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
                // Class references carry their own usage context. Doc tags get a default
                // non-static one.
                usageContext = ((ClassReference) parent).getUsageContext();
            } else {
                usageContext = new ClassUsageContext(false);
            }

            PhpIndex index = PhpIndex.getInstance(parameters.getPosition().getProject());

            Collection<PhpClass> classes;
            // Candidates are all subclasses of \Throwable.
            classes = new ArrayList<>(index.getAllSubclasses("\\Throwable"));
            classes.addAll(index.getAnyByFQN("\\Throwable")); // add \Throwable itself

            //namespace
            if (parent instanceof PhpReference && isNamespace(position.getPrevSibling())) {
                classes = index.filterByNamespace(classes, ((PhpReference) parent).getNamespaceName());
            }

            CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
            for (PhpClass clazz : classes) {

                PhpLookupElement lookupItem = PhpVariantsUtil.getLookupItemForClass(clazz, usageContext);
                if (lookupItem != null) {
                    wrappedResult.addElement(lookupItem);
                }
            }
            final boolean smartCompletion = parameters.getCompletionType() == CompletionType.SMART;
            // On the first invocation, or in smart completion, nothing beyond exceptions is shown.
            // Only basic completion advertises the second press.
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
            // The doc comment is required, and the tag may be absent when the caret is at the
            // comment's top level.
            PsiElement position = parameters.getPosition().getOriginalElement();
            PsiElement parent = position.getParent();
            PhpDocComment docComment = (PhpDocComment) PhpPsiUtil.getParentByCondition(position, PhpDocComment.INSTANCEOF);
            final PhpDocTag docTag = (PhpDocTag) PhpPsiUtil.getParentByCondition(position, PhpDocTag.INSTANCEOF);

            if (docComment == null) {
                return;
            }

            // The element after the comment decides which tags fit. A group statement is unwrapped
            // to its first child.
            PhpPsiElement elementAfterComment = docComment.getNextPsiSibling();

            if (elementAfterComment instanceof GroupStatement) {
                elementAfterComment = elementAfterComment.getFirstPsiChild();
            }

            // Tag names are offered at the comment's top level or inside an existing tag.
            if ((parent instanceof PhpDocComment) || (parent instanceof PhpDocTag)) {
                final boolean suggestBraces = parent instanceof PhpDocTag;

                // Classes get class tags, plus PHPUnit tags when they are test classes.
                if (elementAfterComment instanceof PhpClass) {
                    for (String tag : classtags) {
                        result.addElement(createDocTagLookup(suggestBraces, tag));
                    }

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
                    // If the documented element contains a string literal, @lang is offered for
                    // language injection; otherwise variable tags are offered.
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
                // For @param names or doc variables, the "$" is stripped from the prefix, and the
                // parameters of the documented function are offered.
                if ((parent instanceof PhpDocVariable) || isSuitableForPhpDocVariable(position)) {
                    result = patchResultIfNeeded(result);

                    if (elementAfterComment instanceof Function) {
                        for (Parameter v : ((Function) elementAfterComment).getParameters()) {
                            result.addElement(PhpVariantsUtil.getLookupItem(v, null));
                        }
                    } else if (elementAfterComment != null) {
                        final Collection<LookupElement> lookupElements = ContainerUtil.newSmartList();

                        // For other documented elements, variables inside them are collected. The
                        // scan stops descending once about 100 elements have been visited or 10
                        // variables found, and it never enters group statements.
                        elementAfterComment.accept(new PhpElementVisitor() {
                            int visited = 0;

                            @Override
                            public void visitElement(PsiElement element) {
                                visited++;

                                // Only variable tokens whose parent is a named element become
                                // candidates.
                                if (PhpPsiUtil.isOfType(element, PhpTokenTypes.VARIABLE)) {
                                    PsiElement variableParent = element.getParent();

                                    if (variableParent instanceof PhpNamedElement) {
                                        PhpLookupElement lookupElement =
                                            PhpVariantsUtil.getLookupItem((PhpNamedElement) variableParent, null);
                                        lookupElement.handler = PhpVariableInsertHandler.getInstance();

                                        lookupElements.add(lookupElement);
                                    }
                                }
                            }

                            @Override
                            public void visitPhpElement(PhpPsiElement element) {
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
            // When the caret is already within a tag, the leading @ is dropped from the lookup
            // string. @inheritDoc gets no handler; every other tag is followed by the space
            // handler.
            String tag = suggestBraces ? s.substring(1) : s;
            LookupElementBuilder lookupElement = LookupElementBuilder.create(tag).withBoldness(true);
            return "@inheritDoc".equals(s)
                   ? lookupElement
                   : lookupElement.withInsertHandler(new PhpSymbolInsertHandler(' ', true));
        }
    }

  private static class PhpClassRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet result) {
      // The element examined is the parent of the caret leaf, and its parent in turn sets the
      // context.
      final PsiElement position = parameters.getPosition().getOriginalElement().getParent();
      final PsiElement parent = position != null ? position.getParent() : null;
      boolean smart = parameters.getCompletionType() == CompletionType.SMART;

      // In a trait use rule, trait names are offered. The first invocation, or smart completion,
      // stops after them.
      if (parent instanceof PhpTraitUseRule) {
        addTraitUseRuleTraits(result, position, (PhpTraitUseRule) parent);
        if (parameters.getInvocationCount() <= 1 || smart) {
          if (!smart) {
            result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
          }
          return;
        }
      }
      // Only class references, constant references, doc types, doc references and @method type
      // slots may name a class.
      if (!(position instanceof ClassReference
                 || position instanceof ConstantReference
                 || position instanceof PhpDocType
                 || position instanceof PhpDocRef
                 || isSuitableForPhpDocMethodType(position))) {
        return;
      }

      if (isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) ||
          isClosureUse(position) || isGlobal(position)) {
        return;
      }

      // Use statements for functions or constants do not import classes.
      if (parent instanceof PhpUse && (PhpUseImpl.isOfFunction((PhpUse) parent) || PhpUseImpl.isOfConst((PhpUse) parent))) return;

      ClassUsageContext context = position instanceof ClassReference ? ((ClassReference)position).getUsageContext()
                               : new ClassUsageContext(position instanceof ConstantReference);

      // A repeated basic invocation resets the context to a neutral one, so every kind of class
      // can be offered.
      if (parameters.getInvocationCount() > 1 && !smart) {
        context = new ClassUsageContext(false);
      }

      // Completion is qualified when a namespace prefix precedes the caret or a group-use prefix
      // applies.
      boolean nsp = isNamespace(parameters.getPosition().getPrevSibling()) || getNamespaceNameForGroupUse(position) != null;

      // The namespace is restricted in smart completion, and on the first invocation when the name
      // is qualified or the prefix is empty. In the basic case the user is told that pressing
      // again shows global variants.
      boolean restrict = smart || parameters.getInvocationCount() <= 1 && (nsp || result.getPrefixMatcher().getPrefix().isEmpty());
      if (restrict && !smart) {
        result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.global.variants", getCompletionActionShortcut()));
      }

      CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, processingContext, result);
      PhpClass currentClass = (PhpClass) PhpPsiUtil.getParentByCondition(parent, true, PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
      PhpClass superClass = currentClass != null ? currentClass.getSuperClass() : null;

      if (!nsp) {
        PsiFile containingFile = parent.getContainingFile();
        boolean isCodeTypeFragment = containingFile instanceof PhpTypeCodeFragment;
        // Type keywords appear for parameters, return types and type code fragments. void is added
        // only in return positions and fragments.
        if (parent instanceof Parameter || parent.getParent() instanceof Function || isCodeTypeFragment) {
          addTypeDeclarations(position.getProject(), result, currentClass, superClass, isCodeTypeFragment);
          if (parent.getParent() instanceof Function || isCodeTypeFragment) {
            addTypeDeclaration(result, isCodeTypeFragment, "void");
          }
        }

        // PhpDoc pseudo-types are offered in doc types and in @method type slots.
        if (position instanceof PhpDocType ||
            position instanceof ClassReference && (PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocMethodType) || isSuitableForPhpDocMethodType(position))) {
          addPhpDocTypes(result);
        }

        // Imported class aliases are offered when their class fits the context. Function and
        // constant imports are skipped.
        for (PhpUse use : getUses(position)) {
          if (use == null || PhpUseImpl.isOfFunction(use) || PhpUseImpl.isOfConst(use)) continue;
          PhpClass aClass = getClass(use);
          // An alias whose class does not resolve is still offered, because the filter applies
          // only to resolved classes.
          if (aClass != null && !shouldAddElement(position, context, aClass)) continue;
          wrappedResult.addElement(createLookupElement(context, use));
        }
      }
      addClassesContextAware(nsp, position, parameters, context, wrappedResult, restrict);

      Project project = position.getProject();
      // parent, self and static are offered in new expressions and in generic or static contexts,
      // but not in declarations, use statements or phpDoc positions.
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

      // A class must have a lookup item for the context, pass shouldAddElement and satisfy the
      // namespace restriction.
      Predicate<PhpClass> predicate = phpClass -> PhpVariantsUtil.lookupItemForClassAvailable(phpClass, context) &&
                                                  shouldAddElement(position, context, phpClass) &&
                                                  filterByNamespace(phpClass, restrict, position, parameters, nsp);
      // A true result means a listing hit its cap, so completion is restarted on the next prefix
      // change.
      if (addVariants(context, prefixMatcher, phpIndex, predicate, phpClass -> addLookupElement(phpClass, context, result))) {
        handleOverflow(result.getResult());
      }
    }

    private static boolean addVariants(final @NotNull ClassUsageContext context,
                                       PrefixMatcher prefixMatcher,
                                       PhpIndex phpIndex,
                                       Predicate<PhpClass> predicate,
                                       Consumer<PhpClass> adder) {
      // Each add call reports false when it stops early, and the negation is returned so that true
      // means overflow. Short-circuiting stops after the first overflow, so later kinds are not
      // added. Implements, new and trait-use contexts add a single kind; other contexts add
      // classes, interfaces and traits.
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
        result = result || !PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, prefixMatcher);
        return result || !PhpCompletionUtil.addTraits(phpIndex, predicate, adder);
      }

      // In instanceof and extends contexts, classes and interfaces are offered but traits are not.
      boolean result = !PhpCompletionUtil.addClasses(phpIndex, prefixMatcher, predicate, adder);
      return result || !PhpCompletionUtil.addInterfaces(phpIndex, predicate, adder, prefixMatcher);
    }

    private static boolean filterByNamespace(PhpClass element, boolean restrict, PsiElement position,
                                             CompletionParameters parameters, boolean nsp) {
      // When restricted, only classes in the qualifying namespace pass. A doc reference takes its
      // qualifier from the sibling before the caret.
      if (restrict) {
        PsiElement prev = position instanceof PhpDocRef ? parameters.getPosition().getOriginalElement().getPrevSibling() : null;
        String namespaceName = nsp ? getNamespace(prev, position) : null;
        return PhpCompletionUtil.hasNamespace(namespaceName, false, element);
      }
      return true;
    }

    private static boolean shouldAddElement(@NotNull PsiElement position, final @NotNull ClassUsageContext context, @Nullable PhpClass aClass) {
      if (aClass == null) return false;
      PhpClass current = (PhpClass) PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);
      // instanceof accepts classes or interfaces. Extends accepts only interfaces when the
      // declaring type is an interface, and otherwise non-final classes.
      if (context.isInInstanceof()) {
        return PhpCompletionContributor.shouldAddClass(aClass, context, current) || shouldAddInterface(aClass, context, position);
      }
      if (context.isInExtends()) {
        if (current != null && current.isInterface()) {
          return shouldAddInterface(aClass, context, position);
        }
        return !aClass.isFinal() && PhpCompletionContributor.shouldAddClass(aClass, context, current);
      }
      if (context.isInImplements()) {
        return shouldAddInterface(aClass, context, position);
      }
      // In new, a class with a constructor not accessible from the current class is dropped.
      if (context.isInNew()) {
        Method constructor = aClass.getConstructor();
        return (constructor == null || PhpAnnotatorVisitor.constructorAccessibleInContext(constructor, current)) && PhpCompletionContributor.shouldAddClass(aClass, context, current);
      }
      // A class-level use accepts only traits.
      if (context.isInClassUse()) {
        return aClass.isTrait();
      }
      return PhpCompletionContributor.shouldAddClass(aClass, context, current) ||
             shouldAddInterface(aClass, context, position) ||
             aClass.isTrait();
    }

    private static @NotNull PhpLookupElement createLookupElement(@NotNull ClassUsageContext context, @NotNull PhpUse use) {
      // An alias that resolves to a class gets the class insert handler for the context; otherwise
      // it is treated as a namespace.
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
      // Takes the first class among the global resolve results of the alias target.
      PhpReference reference = phpUse.getTargetReference();
      return reference != null
             ? (PhpClass)reference.resolveGlobal(false).stream().filter(PhpClass.class::isInstance).findAny().orElse(null)
             : null;
    }

    private static boolean shouldAddInterface(@NotNull PhpClass anInterface, @NotNull ClassUsageContext context, @NotNull PsiElement position) {
      if (!anInterface.isInterface()) return false;

      // In implements, interfaces already listed on the class are dropped.
      if (context.isInImplements()) {
        PhpClass aClass = (PhpClass)position.getParent().getParent();
        if (containsReferenceToInterface(aClass.getImplementsList().getReferenceElements(), anInterface)) return false;
      }
      else if (context.isInExtends()) {
        PhpClass extendingInterface = (PhpClass)position.getParent().getParent();

        if (PhpLangUtil.equalsClassNames(extendingInterface.getFQN(), anInterface.getFQN()) ||
            containsReferenceToInterface(extendingInterface.getExtendsList().getReferenceElements(), anInterface)) {
          return false;
        }
      }

      // \iterable is refused in extends, static, implements and use positions.
      if (!isNotIterable(anInterface)
          && (context.isInExtends() || context.isStatic() || context.isInImplements() || position.getParent() instanceof PhpUse)) {
        return false;
      }

      return true;

    }

    private static boolean containsReferenceToInterface(@NotNull Collection<ClassReference> classReferences, @NotNull PhpClass anInterface) {
      // Compares class names through the language's name equality rather than raw string equality.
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
      // Checks the interface's FQN against \iterable using class-name equality.
      return Stream.of("\\iterable").noneMatch(iterable -> PhpLangUtil.equalsClassNames(anInterface.getFQN(), iterable));
    }

    private static LookupElement getBindingKeyword(@NotNull String keyword, @NotNull ClassUsageContext context,
                                                   @NotNull Project project,
                                                   @Nullable PhpClass phpClass) {
      // The keyword's type is the bound class, or null outside a class. In new the constructor
      // handler is used; elsewhere the static-access handler.
      PhpType type = phpClass != null ? phpClass.getType() : null;
      InsertHandler handler = context.isInNew()
                ? PhpClassConstructorInsertHandler.getInstance()
                : PhpClassStaticInsertHandler.getInstance();
      PhpLookupElement element = new PhpLookupElement(keyword, PhpClassIndex.KEY, PhpIcons.STATIC_CLASS, type, project, handler);
      element.bold = true;
      return element;
    }

        private static void addTraitUseRuleTraits(@NotNull CompletionResultSet result, @NotNull PsiElement position, @NotNull PhpTraitUseRule traitUseRule) {
            // The trait part is completed in two cases: a method reference not yet qualified by a
            // class, or the argument after insteadof.
            boolean isMethodReference = position instanceof MethodReference && !(position.getFirstChild() instanceof ClassReference);
            boolean isInsteadOf = PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(position, true), PhpTokenTypes.kwINSTEADOF);

            if (!isMethodReference && !isInsteadOf) {
                return;
            }

            String excluded = null;

            // if we complete insteadof argument, class part was already provided, and to not suggest it twice, we must exclude it
            if (isInsteadOf) {
                ClassReference classReference = getTraitReference(traitUseRule);
                excluded = classReference != null ? classReference.getName() : null;
            }

            PhpIndex index = PhpIndex.getInstance(position.getProject());

            // The unqualified method-reference case uses the static context, and the context is
            // flagged as a class-level use.
            ClassUsageContext usageContext = isMethodReference ? ClassUsageContext.STATIC : new ClassUsageContext(false);
            usageContext.setInClassUse(true);

            // The trait names come from the class's use list, and nothing is offered without one.
            PhpUseList useList = PhpUseImpl.getUseList(traitUseRule);

            if (useList == null) {
                return;
            }

            for (PhpUse use : useList.getDeclarations()) {
                if (isInsteadOf && use.getName().equals(excluded)) {
                    continue;
                }

                PhpReference targetReference = use.getTargetReference();
                String targetFqn = targetReference != null ? targetReference.getFQN() : null;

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

                for (PhpClass traitClass : traitClasses) {
                    PhpLookupElement lookupItemForClass = PhpVariantsUtil.getLookupItemForClass(traitClass, usageContext);
                    if (lookupItemForClass != null) {
                        result.addElement(lookupItemForClass);
                    }
                }
            }
        }
  }

  /**
   * Shared instance used by the global facade and by addClassesAndFunctions.
   */
  private static final PhpClassRefCompletionProvider PHP_CLASS_REF_COMPLETION_PROVIDER = new PhpClassRefCompletionProvider();

  protected static class PhpMemberRefCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // The element examined is the reference that contains the caret.
      PsiElement position = parameters.getPosition().getOriginalElement().getParent();

      boolean smart = parameters.getCompletionType() == CompletionType.SMART;
      if (isNamespace(parameters.getPosition().getPrevSibling()) || isForeachKeyOrValue(position) ||
          isClosureUse(position) || isGlobal(position)) {
        return;
      }

      CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
      // A bare name inside a class lists that class's methods and fields in a dynamic context.
      // isset and unset take fields only.
      if (position instanceof ConstantReference) {
        UsageContext usageContext;
        PhpClass phpClass = PhpPsiUtil.getParentByCondition(position, PhpClass.INSTANCEOF);

        if (phpClass != null) {
          usageContext = new UsageContext(PhpModifier.State.DYNAMIC);
          fillContextByPosition(usageContext, position, phpClass);
          // Magic members appear on a repeated invocation or when the typed text starts with "__".
          boolean includeMagic = parameters.getInvocationCount() > 1 || parameters.getPosition().getText().startsWith("__");
          if (!includeMagic) {
            result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants",
                                                            getCompletionActionShortcut()));
          }
          if (!isIssetOrUnset(position)) {
            wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getMethods(), includeMagic, usageContext));
          }
          wrappedResult.addAllElements(PhpVariantsUtil.getLookupItems(phpClass.getFields(), includeMagic, usageContext));

        }
      }
      else if (position instanceof MemberReference) {
        PsiElement parent = position.getParent();
        // In a trait use rule, trait methods are offered. The first invocation, or smart
        // completion, stops after them.
        if (parent instanceof PhpTraitUseRule) {
          addTraitUseRuleMethods(result, position, (PhpTraitUseRule)parent);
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
        // The qualifier's type is globalized relative to its location before its class names are
        // read.
        phpType = phpType.globalLocationAware(classReference);

        // if the type is incomplete and the reference does not resolve, try the extended resolve
        if (phpType.hasUnknown() && classReference instanceof PhpReference && ((PhpReference)classReference).resolveGlobal(false).isEmpty()) {
          phpType = new PhpType().add(phpType);
          for (PhpNamedElement element: PhpReferenceImpl.extendedResolve((PhpReference)position)) {
            phpType.add(element);
          }
        }

        PsiFile containingFile = classReference.getContainingFile();
        // In an expression code fragment, the fragment's own resolve adds the types of the
        // elements it finds.
        if (classReference instanceof PhpReference && containingFile instanceof PhpExpressionCodeFragment) {
          Project project = containingFile.getProject();
          phpType = new PhpType().add(phpType);
          StreamEx.of(((PhpExpressionCodeFragment)containingFile).resolve((PhpReference)classReference)).select(PhpTypedElement.class)
            .map(element -> element.getType().global(project))
            .forEach(phpType::add);
        }

        String name = classReference.getName();
        if (StringUtil.isNotEmpty(name)) {
          // When a debugger runtime environment is active, its type for the qualifier's name is
          // merged in.
          PhpDebugRuntimeEnvironment environment = PhpDebugUtil.getCurrentRuntimeEnvironment(classReference.getProject());
          if (environment != null) {
            phpType = new PhpType().add(phpType).add(environment.getType(name));
          }
        }

        // The reference's own type, static or instance, sets the state, and a qualifier is known
        // to precede the member.
        UsageContext usageContext = new UsageContext(((MemberReference)position).getReferenceType());
        usageContext.setHavePredecessorClassReference(true);
        Set<String> set = phpType.getTypes();

        boolean includeMagic = parameters.getInvocationCount() > 1 || parameters.getPosition().getText().startsWith("__");
        if (!includeMagic) {
          result.addLookupAdvertisement(PhpBundle.message("completion.press.again.to.see.more.variants", getCompletionActionShortcut()));
        }
        for (String fqn : set) {
          Project project = position.getProject();
          // For chained references typed as $this or static, the walk steps to each qualifier and
          // takes its first sorted type, until the reference is no longer a member reference.
          while ((classReference instanceof MemberReference) && ("$this".equals(fqn) || "static".equals(fqn))) {
            classReference = ((MemberReference)classReference).getClassReference();
            assert classReference != null;
            fqn = ContainerUtil.getFirstItem(classReference.getType().global(project).getTypesSorted());
          }

          // $this or static on a plain variable resolves to the class that encloses it. Outside a
          // class, that type is skipped.
          if ((classReference instanceof Variable) && ("$this".equals(fqn) || "static".equals(fqn))) {
            PhpClass aClass = PhpPsiUtil.getParentByCondition(classReference, PhpClass.INSTANCEOF);
            if (aClass == null) {
              continue;
            }

            fqn = aClass.getFQN();
          }

          PhpIndex index = PhpIndex.getInstance(project);

          // A queue of classes. Traits append the classes that use them, so members visible
          // through those users are offered too.
          Deque<PhpClass> classes = new ArrayDeque<>(index.getAnyByFQN(fqn));

          while (classes.size() > 0) {
            PhpClass phpClass = classes.removeFirst();

            if (phpClass.isTrait()) {
              Collection<PhpClass> users = index.getNestedTraitUsages(phpClass, null);
              classes.addAll(users);
              // Each trait replaces the set of trait users in the shared context.
              usageContext.setTraitUsers(ContainerUtil.newHashSet(users));
            }

            addMembersForClass((MemberReference)position, wrappedResult, parent, name, usageContext, includeMagic, phpClass);
          }

          // An anonymous class type carries a file offset after "__anonymous@". For example,
          // "__anonymous@120" finds the class element at offset 120 in the file.
          if (fqn != null && fqn.startsWith("__anonymous@")) {
            fqn = fqn.substring("__anonymous@".length());
            PhpClass anonymousClass = PsiTreeUtil.findElementOfClassAtOffset(position.getContainingFile(), Integer.parseInt(fqn),
                                                                             PhpClass.class, true);
            if (anonymousClass != null) {
              addMembersForClass((MemberReference)position, wrappedResult, parent, name, usageContext, includeMagic, anonymousClass);
            }
          }
        }
        // ::class is offered after a static reference that is not $this, when the project's
        // language level supports class-name constants.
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
      boolean resolveThis = currentClass == null && "this".equals(name);
      // Outside any class, $this is resolved to find the class used for access filtering.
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
      // A qualified rule takes methods from the resolved trait. An unqualified one takes them from
      // every trait named in the rule.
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
      // Methods are filtered as if accessed from a parent, through the current class.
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
      // A qualifier other than the global namespace leaves constants and functions to the
      // qualified provider.
      if (isNamespace(prev)) {
        String fqn = getNamespace(prev, parent);
        if (fqn == null || !PhpLangUtil.isFqn(fqn) || !PhpLangUtil.isGlobalNamespaceFQN(fqn)) {
          nsp = true;
        }
      }
      // Positions owned by other providers return. These include variable, class, member and
      // function references, goto, comments, phpDoc, and non-leaf positions.
      if (nsp || isList(position) || isForeachKeyOrValue(position) || isIssetOrUnset(position) ||
          isClosureUse(position) || isGlobal(position) || !(position instanceof LeafPsiElement) || parent instanceof Variable ||
          parent instanceof ClassReference || parent instanceof MemberReference || parent instanceof FunctionReference ||
          parent instanceof PhpGoto || position instanceof PsiCommentImpl ||
          PhpPsiUtil.getParentByCondition(position, PhpDocComment.INSTANCEOF) != null) {
        return;
      }

      final CompletionResultSetWrapper wrappedResult = PhpCompletionSorting.wrapResult(parameters, context, result);
      // Auto-popup with an empty prefix, invocation count 0, shows nothing here.
      if (parameters.getInvocationCount() > 0 || wrappedResult.getPrefixMatcher().getPrefix().length() > 0) {
        boolean isUse = grandParent instanceof PhpUse;
        // In a use statement, constants are added only for use const and functions only for use
        // function. The firstWordInStatement flag is set in use statements.
        if (!isUse || PhpUseImpl.isOfConst((PhpUse)grandParent)) {
          addConstantVariants(position.getProject(), getNamespaceNameForGroupUse(position), wrappedResult, parameters, isUse);
        }
        if (!isUse || PhpUseImpl.isOfFunction((PhpUse)grandParent)) {
          addFunctionVariants(position.getProject(), getNamespaceNameForGroupUse(position), wrappedResult, parameters, false, isUse);
        }

        // Imported constant and function aliases are offered with their own insert handlers.
        Collection<PhpUse> uses = getUses(position);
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
      // The case-sensitivity setting and the prefix's case decide which provider runs first.
      // Unless the setting equals 2, a prefix that is not capitalized puts constants and functions
      // before classes.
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
      // Only when the element just before the typed prefix is the opening tag is "php" offered. It
      // is shown as "<?php", and later providers are stopped.
      PsiElement prevElement = findPrevElement(parameters, result);
      if (PhpPsiUtil.isOfType(prevElement, PhpTokenTypes.PHP_OPENING_TAG)) {
        result.addElement(LookupElementBuilder.create("php").withPresentableText("<?php"));
        result.stopHere();
      }
    }
  }

  /**
   * Inside the brackets of an array access, offers the string keys that the same array is indexed
   * with elsewhere in the file.
   */
  private static class PhpArrayIndexCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // The nearest array access around the caret supplies the array expression. Without an access
      // or its array, nothing is offered.
      PsiElement position = parameters.getPosition().getOriginalElement();
      ArrayAccessExpression access = PsiTreeUtil.getParentOfType(position, ArrayAccessExpression.class);
      PsiElement array = access != null ? access.getValue() : null;
      if (array == null) {
        return;
      }
      // The keys the same array is indexed with elsewhere, not the one being typed: the position stands in a copy of the file, so
      // that access is told by where it starts.
      Set<String> keys = new LinkedHashSet<>();
      int typedAt = access.getTextRange().getStartOffset();
      // Every array access in the original file is compared with the one being typed by the source
      // text of its array expression. A key is collected only when it is a string literal. The
      // LinkedHashSet keeps first-seen order and drops repeated keys. For example, $cfg['host']
      // and $cfg['port'] elsewhere give host, then port.
      for (ArrayAccessExpression other : PsiTreeUtil.findChildrenOfType(parameters.getOriginalFile(), ArrayAccessExpression.class)) {
        PsiElement value = other.getValue();
        ArrayIndex index = other.getIndex();
        if (other.getTextRange().getStartOffset() != typedAt && value != null && index != null && index.getValue() instanceof StringLiteralExpression
            && array.getText().equals(value.getText())) {
          keys.add(((StringLiteralExpression)index.getValue()).getContents());
        }
      }
      // Inside quotes the bare key is inserted, otherwise the quoted one.
      boolean quoted = position.getParent() instanceof StringLiteralExpression;
      for (String key : keys) {
        // Outside quotes the key is wrapped in single quotes, so typing "$cfg[" offers 'host'.
        result.addElement(LookupElementBuilder.create(quoted ? key : "'" + key + "'"));
      }
    }
  }
}
