/*
 * Builds PHP PSI elements from text by wrapping the caller's text in a small PHP snippet, parsing
 * it as a throwaway file and taking the wanted node out of the tree. Each public factory method
 * builds its template string and hands it to one of the lookup helpers. Every helper parses
 * through createDummyFile, which adds the "<?php\n" header. The helpers find the node in different
 * ways: by class, by element type, by token set, or by a fixed path of child and sibling steps.
 * They also differ in whether they stop at a match or keep walking and let later matches overwrite
 * earlier ones. Failure is reported through Java assert or LOG.assertTrue, so a bad template
 * produces an AssertionError only when assertions are enabled.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.util.PhpContractUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpPsiElementFactory {
    /**
     * Logger used for the LOG.assertTrue precondition checks on caller input, such as a variable
     * name without "$" or a non-empty namespace.
     */
    private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.lang.psi.PhpPsiElementFactory");
    /**
     * Prefix of every assertion message, followed by the full text of the parsed dummy file, so a
     * failure shows exactly what was parsed.
     */
    private static final String CANNOT_CREATE_ELEMENT_FROM_TEXT = "cannot create element from text:\n";

    private PhpPsiElementFactory() {}

    /**
     * Parses "interface A extends <fqnList> {}", so fqnList is a comma-separated list of names,
     * for example "\B, \C", and the ExtendsList found is the interface's.
     */
    public static PsiElement createExtendsList(Project project, String fqnList) {
        return createPhpPsiFromText(project, ExtendsList.class, "interface A extends " + fqnList + " {}");
    }

    /**
     * Same approach as createExtendsList, with a class declaration so that an implements clause is
     * legal.
     */
    public static PsiElement createImplementsList(Project project, String fqnList) {
        return createPhpPsiFromText(project, ImplementsList.class, "class A implements " + fqnList + " {}");
    }

    /**
     * Delegates to createMethod, which wraps the declaration in "class A{...}" so that it parses
     * as a method rather than a free function.
     */
    @NotNull
    public static Method createClassEmptyConstructor(@NotNull Project project) {
        return createMethod(project, "public function __construct(){ }");
    }

    /**
     * The bare name is parsed as a statement on its own; createFromText walks every element and
     * keeps the last ConstantReference it sees.
     */
    @NotNull
    public static ConstantReference createConstantReference(Project p, @NotNull String constantName) {
        ConstantReference element = createFromText(p, ConstantReference.class, constantName);
        assert element != null : "createConstantReference failed for '" + constantName + "'";
        return element;
    }

    /**
     * Places self:: inside a method of a class, because self is only meaningful in class scope.
     * With constantName "X" the walked snippet contains "self::X;".
     */
    @NotNull
    public static ClassConstantReference createClassConstantReferenceUsingSelf(Project p, @NotNull String constantName) {
        String exprBuilder = "class A{\n" +
                "public function f(){\n" +
                "self::" + constantName + ";\n" +
                "}\n" +
                "}";
        ClassConstantReference element = createFromText(p, ClassConstantReference.class, exprBuilder);
        assert element != null : "createClassConstantReferenceUsingSelf failed for '" + constantName + "'";
        return element;
    }

    /**
     * With fieldName "x" the snippet holds "self::$x"; the "$" is added here, so fieldName must be
     * given without it.
     */
    @NotNull
    public static FieldReference createFieldReferenceUsingSelf(Project p, @NotNull String fieldName) {
        String exprBuilder = "class A{\n" +
                "public function f(){\n" +
                "self::$" + fieldName + "\n" +
                "}}";
        FieldReference element = createFromText(p, FieldReference.class, exprBuilder);

        assert element != null : "createFieldReferenceUsingSelf failed for '" + fieldName + "'";
        return element;
    }

    /**
     * fieldName is appended after "->" with no "$", for example "x" gives "$this->x".
     */
    @NotNull
    public static FieldReference createFieldReferenceUsingThis(Project p, @NotNull String fieldName) {
        String exprBuilder = "class A{\n" +
                "public function f(){\n" +
                "$this->" + fieldName + "\n" +
                "}}";
        FieldReference element = createFromText(p, FieldReference.class, exprBuilder);
        assert element != null : "createFieldReferenceUsingThis failed for '" + fieldName + "'";

        return element;
    }

    /**
     * Both parts are given without "$": objectParam "obj" and fieldName "x" give "$obj->x" inside
     * a method body.
     */
    @NotNull
    public static FieldReference createFieldReference(Project p, @NotNull String objectParam, @NotNull  String fieldName) {
        String exprBuilder = "class A{\n" +
                "public function f(){\n" +
                "$" + objectParam + "->" + fieldName + "\n" +
                "}}";
        FieldReference element = createFromText(p, FieldReference.class, exprBuilder);
        assert element != null : "createFieldReferenceUsingThis failed for '" + fieldName + "'";
        return element;
    }

    /**
     * Adds the "$" and reuses createComplexParameter, so parameterName "a" becomes "function
     * foo($a){}".
     */
    @NotNull
    public static Parameter createParameter(Project p, @NotNull String parameterName) {
        return createComplexParameter(p, "$" + parameterName);
    }

    /**
     * parameterText is full parameter syntax, for example "int $a = 1", which is placed between
     * the parentheses of a dummy function.
     */
    @NotNull
    public static Parameter createComplexParameter(Project p, @NotNull String parameterText) {
        final String builder = "function foo(" + parameterText + "){}";
        return createPhpPsiFromText(p, Parameter.class, builder);
    }

    /**
     * Returns a Variable parsed either as a plain "$name;" statement or as a variable embedded in
     * a double-quoted string.
     */
    @NotNull
    public static Variable createVariable(@NotNull Project project, @NotNull String variableName, boolean dollarPrefix) {
        // The "$" is added by the template, so a name already starting with "$" would produce
        // "$$name", a different construct.
        LOG.assertTrue(!variableName.startsWith("$"));

        String text;
        if (dollarPrefix) {
            // For "x" this yields "$x;".
            text = '$' + variableName + ';';
        } else {
            // `${myVar};` would be a constant
            text = "\"${" + variableName + "}\";";
        }

        // With dollarPrefix false and name "x" the text is "\"${x}\";", and the Variable is found
        // inside the string literal.
        return createPhpPsiFromText(project, Variable.class, text);
    }

    /**
     * Every parse helper goes through here. The file name uses PHP's default extension, the
     * modification stamp is the current time, and the final false disables PSI events, so the file
     * is a non-physical copy detached from any project file.
     */
    @NotNull
    private static PsiFile createDummyFile(Project p, String fileText) {
        return PsiFileFactory.getInstance(p).createFileFromText("DUMMY__." + PhpFileType.INSTANCE.getDefaultExtension(),
                PhpFileType.INSTANCE,
                "<?php\n" + fileText, System.currentTimeMillis(), false);
    }

    /**
     * Uses the fixed path {0, 2}: take the file's first child, then that child's first child moved
     * two siblings to the right. The statement is therefore found by position and not by type, and
     * text that shifts that position fails the class assert.
     */
    @NotNull
    public static Statement createStatement(@NotNull Project project, @NotNull String statementText) {
        return createFromText(project, Statement.class, statementText, new int[]{0, 2});
    }

    @NotNull
    public static ClassReference createClassReference(@NotNull Project project, @NotNull String qualifiedName) {
        // A name placed after ":" in a return type parses as a ClassReference. For example, "\A\B"
        // gives "function f() : \A\B".
        return createPhpPsiFromText(project, ClassReference.class, "function f() : " + qualifiedName);
    }

    /**
     * Same template as createClassReference, but it returns the whole return-type node, so
     * nullable or union forms in returnType are kept together.
     */
    @NotNull
    public static PhpReturnType createReturnType(@NotNull Project project, @NotNull String returnType) {
        return createPhpPsiFromText(project, PhpReturnType.class, "function f() : " + returnType);
    }

    /**
     * A null argument yields "return;" and any other value yields, for example, "return $x;".
     */
    @NotNull
    public static PhpReturn createReturnStatement(@NotNull Project project, @Nullable String argument) {
        StringBuilder statementTextBuilder = new StringBuilder();
        statementTextBuilder.append("return");
        if (argument != null) {
            statementTextBuilder.append(" ").append(argument);
        }
        statementTextBuilder.append(";");

        return createPhpPsiFromText(project, PhpReturn.class, statementTextBuilder.toString());
    }

    @NotNull
    public static Function createFunction(@NotNull Project project, @NotNull String text) {
        return createPhpPsiFromText(project, Function.class, text);
    }

    @NotNull
    public static FunctionReference createFunctionReference(@NotNull Project project, @NotNull String text) {
        // A ";" is appended, so text is a call expression such as "foo($a)".
        return createPhpPsiFromText(project, FunctionReference.class, text + ";");
    }

    @NotNull
    public static Method createMethod(@NotNull Project project, @NotNull String text) {
        // Wrapping in "class A{...}" makes the declaration parse as a Method. With text "function
        // g(){}" the file holds "class A{function g(){}}".
        final String dummyFileTextBuilder = "class A{" + text + "}";
        return createPhpPsiFromText(project, Method.class, dummyFileTextBuilder);
    }

    /**
     * Looks the field up by the CLASS_FIELDS element type rather than by class. For modifier
     * "private", name "x" and defaultValue "1" the text is "class A{ private $x = 1;}", and a null
     * defaultValue drops the " = ..." part.
     */
    @NotNull
    public static PhpPsiElement createClassField(@NotNull Project project, PhpModifier modifier, @NotNull String name, @Nullable String defaultValue) {
        String initializer = defaultValue != null ? " = " + defaultValue : "";
        final String dummyFileTextBuilder = "class A{ " + modifier + " $" + name + initializer + ";}";
        return createPhpPsiFromText(project, PhpElementTypes.CLASS_FIELDS, dummyFileTextBuilder);
    }

    /**
     * A null access leaves only spacing before "const", so name "N" and value "1" give "class A{
     * const N = 1;}".
     */
    @NotNull
    public static PhpPsiElement createClassConstant(@NotNull Project project, @Nullable PhpModifier.Access access, @NotNull String name, @NotNull String defaultValue) {
        final String dummyFileTextBuilder = "class A{ " + (access != null ? access.toString() : "") + " const " + name + " = " + defaultValue + ";}";
        return createPhpPsiFromText(project, PhpElementTypes.CLASS_CONSTANTS, dummyFileTextBuilder);
    }

    /**
     * The modifier's string form is placed before a dummy method, and the first PhpModifierList
     * reached is that method's.
     */
    @NotNull
    public static PhpModifierList createModifierList(Project project, PhpModifier modifier) {
        return createPhpPsiFromText(project, PhpModifierList.class, "class A {\n" + modifier + " function f() {}}");
    }

    /**
     * text is the parameter declarations, for example "$a, $b = 2".
     */
    @NotNull
    public static ParameterList createParameterList(@NotNull Project project, @NotNull String text) {
        return createPhpPsiFromText(project, ParameterList.class, "function f(" + text + ")");
    }

    /**
     * Parses a call "f(...)"; its argument list is also returned as a ParameterList, so text holds
     * argument expressions rather than declarations.
     */
    @NotNull
    public static ParameterList createArgumentList(@NotNull Project project, @NotNull String text) {
        return createPhpPsiFromText(project, ParameterList.class, "f(" + text + ")");
    }

    /**
     * A ";" is appended, so text is a method call such as "$a->b()".
     */
    @NotNull
    public static MethodReference createMethodReference(@NotNull Project project, @NotNull String text) {
        return createPhpPsiFromText(project, MethodReference.class, text + ";");
    }

    /**
     * Returns null when nothing matches; unlike the IElementType overload, it has no assert.
     */
    @Nullable
    public static PhpPsiElement createPhpPsiFromText(Project p, final TokenSet set, @NotNull String text) {
        // One-slot array, so the anonymous visitor can store its result in an effectively final
        // local.
        final PhpPsiElement[] ret = {null};
        createDummyFile(p, text).accept(new PhpElementVisitor() {
            @Override
            public void visitPhpElement(PhpPsiElement element) {
                ASTNode node = element.getNode();
                // A match is kept and not descended into. Later siblings are still visited, so a
                // later outer match replaces an earlier one.
                if (node != null && set.contains(node.getElementType())) {
                    ret[0] = element;
                } else {
                    element.acceptChildren(this);
                }
            }

            @Override
            public void visitElement(PsiElement element) {
                // Non-PHP elements, such as the file itself, are only passed through so that the
                // walk reaches PHP elements beneath them.
                element.acceptChildren(this);
            }
        });
        return ret[0];
    }

    /**
     * Same walk as the TokenSet overload, but it compares against a single element type with ==.
     */
    @NotNull
    public static PhpPsiElement createPhpPsiFromText(Project p, final IElementType type, @NotNull String text) {
        final Ref<PhpPsiElement> ret = new Ref<PhpPsiElement>();
        PsiFile dummyFile = createDummyFile(p, text);
        dummyFile.accept(new PhpElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                element.acceptChildren(this);
            }

            @Override
            public void visitPhpElement(PhpPsiElement element) {
                ASTNode node = element.getNode();
                if (node != null && node.getElementType() == type) {
                    ret.set(element);
                } else {
                    element.acceptChildren(this);
                }
            }
        });
        // The message includes the parsed text, which shows whether the template produced the
        // expected structure.
        assert !ret.isNull(): CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();

        return ret.get();
    }

    /**
     * Used by most factory methods. PhpRecursiveElementVisitor descends through non-PHP elements,
     * and a node that is an instance of aClass is kept without looking inside it.
     */
    @NotNull
    public static <T extends PhpPsiElement> T createPhpPsiFromText(@NotNull Project p, final Class<T> aClass, @NotNull String text) {
        final Ref<PhpPsiElement> ret = new Ref<>();
        PsiFile dummyFile = createDummyFile(p, text);
        dummyFile.accept(new PhpRecursiveElementVisitor() {
            @Override
            public void visitPhpElement(PhpPsiElement element) {
                if (aClass.isInstance(element)) {
                    ret.set(element);
                } else {
                    element.acceptChildren(this);
                }
            }
        });
        PhpPsiElement result = ret.get();
        // isInstance also fails on null, so this one check covers both no match and a wrong type.
        assert aClass.isInstance(result) : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();

        //noinspection unchecked
        return (T) result;
    }

    /**
     * Each path entry means: go to the first child, then move that many next siblings. For
     * example, {0, 2} ends on the third child of the file's first child.
     */
    @NotNull
    public static <T extends PsiElement> T createFromText(@NotNull Project p, Class<T> aClass, String text, int[] path) {
        PsiFile dummyFile = createDummyFile(p, text);
        PsiElement ret = dummyFile;
        for (int skip : path) {
            // Guards the first-child step; getFirstChild returns null on a leaf.
            assert ret != null : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
            ret = ret.getFirstChild();
            for (int i = 0; i < skip; i++) {
                // Guards each sibling step, since getNextSibling returns null past the last child.
                assert ret != null : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
                ret = ret.getNextSibling();
            }
        }
        // Confirms that the node reached by position has the requested class.
        assert aClass.isInstance(ret) : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
        //noinspection unchecked
        return (T) ret;
    }

    /**
     * Unlike the class lookup in createPhpPsiFromText, this walk keeps descending after a match.
     * Every match overwrites the last, so the result is the last match in pre-order, or null if
     * there is none.
     */
    @Nullable
    public static <T extends PsiElement> T createFromText(@NotNull Project p, Class<T> aClass, String text) {
        final PsiElement[] ret = {null};
        createDummyFile(p, text).accept(new PhpElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                if (aClass.isInstance(element)) {
                    ret[0] = element;
                }
                element.acceptChildren(this);
            }
        });

        //noinspection unchecked
        return (T) ret[0];
    }

    /**
     * Parses "<?php " with nothing after it and returns the file's second child as whitespace. The
     * cast and the index both depend on that layout.
     */
    public static PsiWhiteSpace createWhiteSpace(Project p) {
        PsiFile psiFile = PsiFileFactory.getInstance(p).createFileFromText("DUMMY__." + PhpFileType.INSTANCE.getDefaultExtension(),
                PhpFileType.INSTANCE,
                "<?php ", System.currentTimeMillis(), false);
        PsiElement[] children = psiFile.getChildren();
        return (PsiWhiteSpace) children[1];
    }

    /**
     * Stops descending at a match, but sibling subtrees are still walked and a later match
     * overwrites the kept one; returns null when none is found.
     */
    @Nullable
    public static <T extends PsiElement> T createFirstFromText(@NotNull Project p, final Class<T> aClass, String text) {
        final PsiElement[] ret = {null};
        createDummyFile(p, text).accept(new PhpElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                if (aClass.isInstance(element)) {
                    ret[0] = element;
                } else {
                    element.acceptChildren(this);
                }

            }
        });

        //noinspection unchecked
        return (T) ret[0];
    }

    /**
     * Keeps walking after matches, so the last node of elementType in pre-order is returned, or
     * null if none occurs.
     */
    public static PsiElement createFromText(Project p, final IElementType elementType, String text) {
        final PsiElement[] ret = {null};
        createDummyFile(p, text).accept(new PhpElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                ASTNode node = element.getNode();
                if (node != null && node.getElementType() == elementType) {
                    ret[0] = element;
                }
                element.acceptChildren(this);
            }
        });
        return ret[0];
    }

    /**
     * Exposes the dummy file itself, with the "<?php\n" header already prepended to text.
     */
    public static PsiFile createPsiFileFromText(Project p, String text) {
        return createDummyFile(p, text);
    }

    /**
     * The context element is passed through to the fragment; the name uses the PHP extension so
     * that the fragment is treated as PHP.
     */
    @NotNull
    public static PhpExpressionCodeFragment createExpressionCodeFragment(@NotNull Project project, @NotNull CharSequence text, @Nullable PsiElement context, boolean isPhysical) {
        return new PhpExpressionCodeFragmentImpl(project, "fragment." + PhpFileType.INSTANCE.getDefaultExtension(), text, context, isPhysical);
    }

    /**
     * Same arguments as the expression fragment, for a fragment holding a type.
     */
    @NotNull
    public static PhpTypeCodeFragment createTypeCodeFragment(@NotNull Project project, @NotNull CharSequence text, @Nullable PsiElement context, boolean isPhysical) {
        return new PhpTypeCodeFragment(project, "fragment." + PhpFileType.INSTANCE.getDefaultExtension(), text, context, isPhysical);
    }

    @NotNull
    public static PsiElement createOpConcat(@NotNull Project project) {
        // The snippet contains exactly one concatenation token, so the last-match lookup returns
        // it.
        return createFromText(project, PhpTokenTypes.opCONCAT, "'1'.'1';");
    }

    @NotNull
    public static PsiElement createOpConcatAsgn(@NotNull Project project) {
        // "$a.='1';" contains a single ".=" token, which is returned.
        return createFromText(project, PhpTokenTypes.opCONCAT_ASGN, "$a.='1';");
    }

    @NotNull
    public static PsiElement createArrow(@NotNull Project project) {
        // The "->" token is taken from a field access on $a.
        return createFromText(project, PhpTokenTypes.ARROW, "$a->b;");
    }

    /**
     * The "::" token is taken from "$a::b;".
     */
    @NotNull
    public static PsiElement createScopeResolution(@NotNull Project project) {
        return createFromText(project, PhpTokenTypes.SCOPE_RESOLUTION, "$a::b;");
    }

    public static PsiElement createQuest(@NotNull Project project) {
        return createFromText(project, PhpTokenTypes.opQUEST, "function f():?string");
    }

    /**
     * The ":" that introduces the return type in "function f():string".
     */
    public static PsiElement createColon(@NotNull Project project) {
        return createFromText(project, PhpTokenTypes.opCOLON, "function f():string");
    }

    @NotNull
    public static PsiElement createComma(@NotNull Project project) {
        // The only comma in the snippet is the one between the two parameters.
        return createFromText(project, PhpTokenTypes.opCOMMA, "function foo($a,$b){}");
    }

    /**
     * Delegates with no keyword, producing a plain "use" statement.
     */
    @NotNull
    public static PhpUseList createUseStatement(@NotNull Project project, @NotNull String fqn, @Nullable String alias) {
        return createUseStatementWithKeyword(project, null, fqn, alias);
    }

    /**
     * Builds "use [keyword ]fqn[ as alias];". For keyword "function", fqn "\A\f" and alias "g" the
     * statement is "use function A\f as g;", because the leading backslash is trimmed.
     */
    @NotNull
    public static PhpUseList createUseStatementWithKeyword(@NotNull Project project, @Nullable String keyword, @NotNull String fqn, @Nullable String alias) {
        // fqn and alias are validated by PhpContractUtil before any text is built.
        PhpContractUtil.assertFqn(fqn);
        PhpContractUtil.assertNoQualifier(alias);

        StringBuilder builder = new StringBuilder("<?php\n")
                .append("use ");

        // A null or empty keyword adds nothing, so null and "" behave the same.
        if (StringUtil.isNotEmpty(keyword)) {
            builder.append(keyword).append(" ");
        }

        builder.append(StringUtil.trimStart(fqn, "\\"));

        if (StringUtil.isNotEmpty(alias)) {
            builder.append(" as ").append(alias);
        }
        builder.append(";\n");
        return PhpPsiElementFactory.createFromText(project, PhpUseList.class, builder.toString());
    }

    /**
     * Delegates with trailingComma false.
     */
    @NotNull
    public static PhpUseList createGroupUseStatementWithKeyword(@NotNull Project project, @Nullable String keyword, @NotNull String fqn, @NotNull Collection<? extends PhpGroupUseElement> uses) {
        return createGroupUseStatement(project, keyword, fqn, uses, false);
    }

    /**
     * Builds "use [keyword ]fqn{...};" from the given elements. For uses C and D with alias E and
     * trailingComma true, the braces hold "{C,D as E,}".
     */
    @NotNull
    public static PhpUseList createGroupUseStatement(@NotNull Project project, @Nullable String keyword, @NotNull String fqn, @NotNull Collection<? extends PhpGroupUseElement> uses, boolean trailingComma) {
        PhpContractUtil.assertFqn(fqn);

        StringBuilder builder = new StringBuilder("<?php\n")
                .append("use ");

        if (StringUtil.isNotEmpty(keyword)) {
            builder.append(keyword).append(" ");
        }

        builder.append(StringUtil.trimStart(fqn, "\\"));

        builder.append('{');

        // A comma goes before every element except the first, so the separator never leads.
        boolean firstUse = true;
        for (PhpGroupUseElement use : uses) {
            if (!firstUse) {
                builder.append(',');
            } else {
                firstUse = false;
            }
            if (StringUtil.isNotEmpty(use.keyword)) {
                // The keyword may be set on the whole statement or on single elements, but not on
                // both.
                LOG.assertTrue(StringUtil.isEmpty(keyword), "Either a PhpUseList or PhpUse level keyword must be provided, not both");
                builder.append(use.keyword).append(" ");
            }
            builder.append(use.name);
            if (StringUtil.isNotEmpty(use.alias)) {
                // Each alias is checked to be unqualified, as in the single use statement.
                PhpContractUtil.assertNoQualifier(use.alias);
                builder.append(" as ").append(use.alias);
            }
        }

        // dangling comma, only applicable to group use statement imports
        if (trailingComma && !uses.isEmpty()) {
            // Checking emptiness prevents a lone "{,}" when uses is empty.
            builder.append(',');
        }

        builder.append("};\n");
        return createFromText(project, PhpUseList.class, builder.toString());
    }

    /**
     * Appends a class segment to the namespace, so the namespace reference is the qualifier of
     * that class name. For "A\B", the code form is "new A\B\A();".
     */
    @NotNull
    public static PhpNamespaceReference createNamespaceReference(@NotNull Project project, @NotNull String namespaceReference, boolean phpDoc) {
        // The template adds its own backslash, so a trailing one would produce an empty segment.
        LOG.assertTrue(!StringUtil.endsWith(namespaceReference, "\\"));
        LOG.assertTrue(!StringUtil.isEmpty(namespaceReference));

        // The doc-comment form places the name in a @var tag instead of code, so the reference is
        // a doc element.
        if (phpDoc) {
            return createFirstFromText(project, PhpNamespaceReference.class, "<?php\n" + "/*** @var " + namespaceReference + "\\Bar */\n");
        } else {
            return createFirstFromText(project, PhpNamespaceReference.class, "<?php\n" + "new " + namespaceReference + "\\A();\n");
        }
    }

    @NotNull
    public static PhpDocType createPhpDocType(@NotNull Project project, @NotNull String qualifiedName) {
        return createPhpPsiFromText(project, PhpDocType.class, "/** @var " + qualifiedName + "  */\n");
    }

    @NotNull
    public static PhpDocRef createPhpDocRef(@NotNull Project project, @NotNull String name) {
        // name is placed after @see, for example "\A::f()".
        return createPhpPsiFromText(project, PhpDocRef.class, "/** @see " + name + "  */\n");
    }

    /**
     * content goes between the quotes unchanged, so any quote or backslash in it must already be
     * escaped for the chosen quote style.
     */
    @NotNull
    public static StringLiteralExpression createStringLiteralExpression(@NotNull Project project, @NotNull String content, boolean singleQuote) {
        String quotes = singleQuote ? "'" : "\"";
        return createPhpPsiFromText(project, StringLiteralExpression.class, quotes + content + quotes);
    }
}
