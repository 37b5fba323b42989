package com.jetbrains.php.completion;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.text.LineReader;
import com.jetbrains.php.completion.insert.PhpCastTypeInsertHandler;
import com.jetbrains.php.completion.insert.PhpSymbolInsertHandler;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDataProviderTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLangTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocThrowsTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionContributor extends CompletionContributor {

    public static final String PHP_OPENING_TAG_LOOKUP_STRING = "php";

    /**
     * Accepts only Method elements whose method type, queried with false, is CONSTRUCTOR. Any
     * other element kind is rejected.
     */
    private static final PatternCondition<PsiElement> CONSTRUCTOR_PATTERN = new PatternCondition<PsiElement>("constructor") {
        @Override
        public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
            return element instanceof Method && ((Method) element).getMethodType(false) == Method.MethodType.CONSTRUCTOR;
        }
    };

    private static final PhpClassRefCompletionProvider PHP_CLASS_REF_COMPLETION_PROVIDER = new PhpClassRefCompletionProvider();
    private static final PhpFuncRefCompletionProvider PHP_FUNC_REF_COMPLETION_PROVIDER = new PhpFuncRefCompletionProvider();

    @NonNls
    final public static SortedSet<String> PHP_PREDEFINED_FUNCTIONS = new TreeSet<String>();

    private static final Condition<PsiElement> CHILD_OF_FOREACH = new Condition<PsiElement>() {
        public boolean value(PsiElement element) {
            return _lambda$static$0(element);
        }
    };

    /**
     * Adds each line of a class-relative resource to the set, decoded as UTF-8. A missing resource
     * leaves the set unchanged and raises no error. Any read failure is rethrown unchecked, and
     * when called from the static block it makes class initialization fail.
     */
    private static void readFileToSet(@NotNull String filename, @NotNull Set<String> set) {
        InputStream predefined = null;

        try {
            // A path without a leading slash resolves against this class's package, so the file
            // must sit next to this class.
            predefined = PhpCompletionContributor.class.getResourceAsStream(filename);
            if (predefined != null) {
                LineReader lineReader = new LineReader(predefined);
                List<byte[]> list = lineReader.readLines();
                for (byte[] bytes : list) {
                    set.add(new String(bytes, CharsetToolkit.UTF8_CHARSET));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (predefined != null) {
                try {
                    predefined.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static {
        // This block must stay below the declaration of PHP_PREDEFINED_FUNCTIONS. Static
        // initializers run in textual order, so above it the set would still be null when it is
        // filled.
        readFileToSet("functions.txt", PHP_PREDEFINED_FUNCTIONS);
    }

    /**
     * Names accepted inside a PHP cast, including synonyms such as integer and int, or double,
     * float and real.
     */
    private static final String[] castTypesStrings = {
            "int", "integer", "bool", "boolean", "float", "double", "real", "string",
            "array", "object", "unset", "binary"
    };

    /**
     * The lookup string is the bare type, e.g. "int", so matching works on what is typed after the
     * parenthesis. Only the shown text carries the parentheses, e.g. "(int)".
     */
    private static void addCastTypes(@NotNull CompletionResultSet result) {
        final PhpCastTypeInsertHandler insertHandler = PhpCastTypeInsertHandler.getInstance();
        for (String type : castTypesStrings) {
            result.addElement(LookupElementBuilder.create(type)
                    .withPresentableText("(" + type + ")")
                    .withInsertHandler(insertHandler));
        }
    }

    private static final String[] typeDeclarationsStrings = {
            "self", "parent", "array", "callable", "bool", "float", "int", "string", "object"
    };

    private static void addTypeDeclarations(@NotNull Project project,
                                            @NotNull CompletionResultSet result,
                                            @Nullable PhpClass currentClass,
                                            @Nullable PhpClass superClass,
                                            boolean isTypeCodeFragment) {
        for (String declaration : typeDeclarationsStrings) {
            // "self" passes the extra checks only inside a class, and "parent" only when a
            // superclass is known. In a type code fragment both are offered regardless. Every
            // other name is offered only if PhpLangUtil accepts it as a parameter type hint for
            // this project.
            if (PhpLangUtil.isParameterTypeHint(PhpLangUtil.toFQN(declaration), project) ||
                    ("self".equalsIgnoreCase(declaration) && (currentClass != null || isTypeCodeFragment)) ||
                    ("parent".equalsIgnoreCase(declaration) && (superClass != null || isTypeCodeFragment)))
                addTypeDeclaration(result, isTypeCodeFragment, declaration);
        }
    }

    /**
     * Inside a type code fragment the item is inserted as is. Elsewhere the SPACE insert handler
     * is attached.
     */
    private static void addTypeDeclaration(@NotNull CompletionResultSet result, boolean isTypeCodeFragment, @NotNull String declaration) {
        LookupElementBuilder builder = LookupElementBuilder.create(declaration).withBoldness(true);
        if (isTypeCodeFragment) result.addElement(builder);
        else result.addElement(builder.withInsertHandler(PhpSymbolInsertHandler.SPACE));
    }

    /**
     * "$this" keeps its dollar sign as part of the lookup string.
     */
    private static final String[] phpDocTypesStrings = {
            "int", "integer", "bool", "boolean", "float", "double", "string", "array", "object",
            "callable", "true", "false", "null", "mixed", "resource", "void", "self", "static", "parent", "$this"
    };

    private static void addPhpDocTypes(@NotNull CompletionResultSet result) {
        for (String type : phpDocTypesStrings) {
            result.addElement(LookupElementBuilder.create(type).withBoldness(true));
        }
    }

    private static final String[] functags = {
            "@deprecated", "@inheritDoc", "@param", "@return", "@throws", "@codeCoverageIgnore"
    };

    private static final String[] classtags = {
            "@deprecated", "@inheritDoc", "@method", "@property", "@property-read",
            "@property-write", "@mixin", "@codeCoverageIgnore"
    };

    private static final String[] vartags = {
            "@deprecated", "@global", "@var"
    };

    private static final String[] everywheretags = {
            "@api", "@internal", "@author", "@copyright", "@example", "@license", "@package",
            "@see", "@uses", "@since", "@version", "@todo"
    };

    private static final String[] phpunittags = {
            "@after", "@afterClass", "@backupGlobals", "@backupStaticAttributes", "@before",
            "@beforeClass", "@codeCoverageIgnore", "@covers", "@coversDefaultClass", "@coversNothing",
            "@dataProvider", "@depends", "@expectedException", "@expectedExceptionCode",
            "@expectedExceptionMessage", "@expectedExceptionMessageRegExp", "@group", "@large", "@medium",
            "@outputBuffering", "@preserveGlobalState", "@requires", "@runTestsInSeparateProcesses",
            "@runInSeparateProcess", "@small", "@test", "@testdox", "@ticket"
    };

    /**
     * Every provider whose pattern matches the caret leaf runs, in registration order. Several
     * patterns overlap: a ConstantReference parent alone reaches four different providers in each
     * completion type. Reordering these calls changes which provider sees the result set first.
     */
    public PhpCompletionContributor() {
        // exception
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ClassReference.class).withSuperParent(2, Catch.class), new PhpExceptionCompletionProvider());
        // extend takes one completion type, so every provider meant for both basic and smart
        // completion is registered twice with the same pattern.
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ClassReference.class).withSuperParent(2, Catch.class), new PhpExceptionCompletionProvider());
        // withSuperParent depth counts from the caret leaf: 1 is its parent, 3 is three levels up.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(3, PhpThrow.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(3, PhpThrow.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocExpectedExceptionTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(2, PhpDocExpectedExceptionTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocThrowsTag.class), new PhpExceptionCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withSuperParent(2, PhpDocThrowsTag.class), new PhpExceptionCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class).withSuperParent(2, Catch.class), new PhpCatchVariableCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpOpeningTagCompletionProvider());
        // The caret leaf's grandparent must be an ArrayIndex.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, ArrayIndex.class), new PhpArrayIndexCompletionProvider());
        // namespaces
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpNamespaceCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpDocRef.class), new PhpNamespaceCompletionProvider());

        // variables
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpVariableCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class), new PhpVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(Variable.class), new PhpVariableCompletionProvider());

        // expected return values
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, StandardPatterns.or(PlatformPatterns.psiElement(PhpElementTypes.EQUALITY_EXPRESSION), PlatformPatterns.psiElement(PhpElementTypes.BIT_EXPRESSION))),
                new PhpExpectedReturnValuesCompletionProvider());
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, PlatformPatterns.psiElement(PhpCase.class)),
                new PhpExpectedReturnValuesInCaseStatementCompletionProvider());
        // Matches an argument written directly in an argument list, or one nested in a bit
        // expression inside it, so combined flags are still suggested.
        extend(CompletionType.BASIC,
                StandardPatterns.or(PlatformPatterns.psiElement().withSuperParent(2, ParameterList.class),
                        PlatformPatterns.psiElement().withSuperParent(2, PlatformPatterns.psiElement(PhpElementTypes.BIT_EXPRESSION)).withSuperParent(3, ParameterList.class)),
                new PhpExpectedFunctionArgumentsCompletionProvider());

        // class member, constant and static function references
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(MemberReference.class), new PhpMemberRefCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(MemberReference.class), new PhpMemberRefCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpMemberRefCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpMemberRefCompletionProvider());

        // qualified constant and static function references
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpQualifiedFunctionAndConstantCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpQualifiedFunctionAndConstantCompletionProvider());

        // PhpDocTypes
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(1, PhpDocPsiElement.class), new PhpDocCompletionProvider());
        // withSuperParent(1, ...) tests the direct parent, the same as withParent. The
        // element-type check restricts this to identifier tokens inside a tag value.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(PhpDocTokenTypes.DOC_IDENTIFIER).withSuperParent(1, PlatformPatterns.psiElement(PhpDocElementTypes.phpDocTagValue)), new PhpDocCompletionProvider());

        // PHPUnit
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocDataProviderTag.class), new PhpDataProviderTagCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocCoversTag.class), new PhpCoversTagCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2,
                PlatformPatterns.psiElement(PhpDocTag.class).with(PhpCompletionUtil.getDocTagNamedPattern("@coversDefaultClass"))), new PhpCoversTagCompletionProvider());

        // PhpDocLang
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, PhpDocLangTag.class), new PhpLangTagCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(FunctionReference.class), PHP_FUNC_REF_COMPLETION_PROVIDER);

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpNamespace.class), new PhpNamespaceCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpGoto.class), new PhpGotoLabelCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Parameter.class), new TypeHintSuggestionsProvider());

        // The third ancestor of a leaf under a Parameter must satisfy CONSTRUCTOR_PATTERN. This
        // limits field-name suggestions to constructor parameters.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Parameter.class).withSuperParent(3, PlatformPatterns.psiElement().with(CONSTRUCTOR_PATTERN)), new PhpFieldNamesForConstructorParametersCompletionProvider());

        // Registered at depths 2 and 3 so both nesting levels inside a foreach header reach the
        // same provider.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(2, ForeachStatement.class), new PhpForeachKeyAndValueCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withSuperParent(3, ForeachStatement.class), new PhpForeachKeyAndValueCompletionProvider());

        // The parent must not be a string literal, so text inside a quoted string between
        // parentheses gets no cast suggestions.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StandardPatterns.not(PlatformPatterns.psiElement(StringLiteralExpression.class))).withSuperParent(2, ParenthesizedExpression.class),
                new PhpCastCompletionProvider());
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withSuperParent(2, ParameterList.class),
                new PhpSmartFunctionParametersCompletionProvider());
        // Targets a string literal used directly as an argument of a function call.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StringLiteralExpression.class).withSuperParent(2, ParameterList.class).withSuperParent(3, FunctionReference.class),
                new PhpVariableForCompactCompletionProvider());

        // Fires only on the identifier token directly under a class declaration, which is the
        // class name.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement(PhpTokenTypes.IDENTIFIER).withParent(PhpClass.class),
                new PhpClassNameByFileNameCompletionProvider());
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement().withParent(StringLiteralExpression.class),
                new PhpStringLiteralClassesCompletionProvider());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpGlobalCompletionProviderFacade());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(PhpReference.class), new PhpGlobalCompletionProviderFacade());

        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(ConstantReference.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(Variable.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(Variable.class), new PhpUndeclaredVariableCompletionProvider());
        extend(CompletionType.BASIC, PlatformPatterns.psiElement().withParent(FieldReference.class), new PhpDynamicPropertyCompletionProvider());
        extend(CompletionType.SMART, PlatformPatterns.psiElement().withParent(FieldReference.class), new PhpDynamicPropertyCompletionProvider());

    }
}
