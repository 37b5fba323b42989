/*
 * Drives PHP refactoring handlers against hand-built fake PSI trees and checks the file text
 * afterwards. The handlers cover make static, move instance method, a change-signature call
 * update, extract interface, extract method or function, and the host's Move on a static member.
 * Each handler is found by class under a com.intellij.refactoring.<kind> extension point. Methods
 * that a handler calls on elements are answered from value maps, some of them as functions of the
 * element and its arguments. A fake project's parser maps each text that a refactoring asks it to
 * create to a matching element kind.
 */
package com.jetbrains.php.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.move.MoveHandler;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowBuilder;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeInfo;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceHandler;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodHandler;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticHandler;
import com.jetbrains.php.refactoring.move.member.instance.PhpMoveInstanceMethodHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.jetbrains.php.lang.psi.FakePsiTree.DELETE_CHILD_RANGE;
import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.SELF;
import static com.jetbrains.php.lang.psi.FakePsiTree.editor;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.selection;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static com.jetbrains.php.lang.psi.FakePsiTree.visited;
import static org.junit.Assert.assertEquals;

public class PhpRefactoringHandlersTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  private static <T> T registered(String kind, Class<T> handlerClass) {
    // kind is the extension point's last segment, e.g. makeStaticHandler; the registered instance
    // of the class is returned.
    return ExtensionPointName.<Object>create("com.intellij.refactoring." + kind).findExtension(handlerClass);
  }

  private static final String MADE_STATIC =
    "class Shop { /**\n* @param Shop $shop\n*/public static function total($shop) { return $shop->sum; } } echo Shop::total($cart);";

  /**
   * Turns a visitor dispatch into an answer for accept: the call's first argument is the visitor,
   * and the callback hands it the element so the matching visitPhp method runs; null is returned
   * because accept returns nothing.
   */
  private static BiFunction<Object, Object[], Object> visit(BiConsumer<PhpElementVisitor, Object> visit) {
    return (element, args) -> {
      visit.accept((PhpElementVisitor)args[0], element);
      return null;
    };
  }

  /** A doc comment whose @param tags are elements of their own, found by their variable's name. */
  private static PhpDocComment docComment(String text) {
    List<PsiElement> parts = new ArrayList<>();
    Matcher tag = Pattern.compile("@param[^\n]*").matcher(text);
    int start = 0;
    for (; tag.find(); start = tag.end()) {
      parts.add(leaf(PsiElement.class, text.substring(start, tag.start())));
      parts.add(leaf(PhpDocParamTag.class, tag.group()));
    }
    parts.add(leaf(PsiElement.class, text.substring(start)));
    // getParamTagByName takes the first tag whose text ends with $ plus the asked name, e.g. shop
    // matches "@param Shop $shop"; no match gives null.
    BiFunction<Object, Object[], Object> byName = (comment, args) -> Arrays.stream(((PsiElement)comment).getChildren())
      .filter(part -> part instanceof PhpDocParamTag && part.getText().endsWith("$" + args[0])).findFirst().orElse(null);
    return node(PhpDocComment.class, values("getParamTagByName", byName), parts.toArray(PsiElement.EMPTY_ARRAY));
  }

  /**
   * class Shop { public function total() { return $this->sum; } } echo $cart->total();, in a project whose parser gives what
   * the make static processor asks for: a field reference, a modifier list, a parameter, a doc comment, an argument list, a
   * call or a variable.
   */
  private static PhpFile shop() {
    // Branch order matters. Text containing -> gives a FieldReference from the first $ up to
    // "\n}". "class A {" gives a modifier list. "function foo(" gives a Parameter whose text runs
    // from index 13 and whose name runs from index 14, so "function foo($shop)" yields "$shop" and
    // "shop". Doc text gives a doc comment, "f(" gives an argument list, :: gives a
    // MethodReference, and anything else gives a Variable cut at ';'.
    Project project = project(text -> text.contains("->") ? leaf(FieldReference.class, text.substring(text.indexOf('$'), text.indexOf("\n}")))
      : text.startsWith("class A {") ? leaf(PhpModifierList.class, text.substring(text.indexOf('{') + 1, text.indexOf(" function")))
      : text.startsWith("function foo(") ? leaf(Parameter.class, text.substring(13, text.indexOf(')')), "getName", text.substring(14, text.indexOf(')')))
      : text.contains("/**") ? docComment(text.substring(text.indexOf("/**")))
      : text.startsWith("f(") ? leaf(ParameterList.class, text.substring(2, text.length() - 1))
      : text.contains("::") ? leaf(MethodReference.class, text.substring(0, text.indexOf(';')))
      : leaf(Variable.class, text.substring(0, text.indexOf(';')), "getName", text.substring(1, text.indexOf(';'))));
    // The method's doc comment is whichever doc comment now stands just before it, so one inserted
    // by the processor is found.
    BiFunction<Object, Object[], Object> docComment = (method, args) ->
      ((PsiElement)method).getPrevSibling() instanceof PhpDocComment ? ((PsiElement)method).getPrevSibling() : null;
    // Parameters are read live from the child whose node type is PARAMETER_LIST, so a parameter
    // added there shows up.
    BiFunction<Object, Object[], Object> parameters = (method, args) -> PhpPsiUtil.getChildren(
      PhpPsiUtil.getChildOfType((PsiElement)method, PhpElementTypes.PARAMETER_LIST), Parameter.INSTANCEOF).toArray(Parameter.EMPTY_ARRAY);
    // The ParameterList answers a node of type PARAMETER_LIST, so the parameters lookup above can
    // find it.
    Method total = node(Method.class, values("getName", "total", "getContainingClass", PARENT, "getDocComment", docComment, "getParameters", parameters),
                        leaf(PhpModifierList.class, "public"), leaf(PsiElement.class, " function total("),
                        node(ParameterList.class, values("getNode", (ASTNode)() -> PhpElementTypes.PARAMETER_LIST)), leaf(PsiElement.class, ") { return "),
                        node(FieldReference.class, values("getName", "sum", "accept", visit((v, e) -> v.visitPhpFieldReference((FieldReference)e))),
                             leaf(Variable.class, "$this", "getName", "this", "accept", visit((v, e) -> v.visitPhpVariable((Variable)e))),
                             leaf(PsiElement.class, "->sum")),
                        leaf(PsiElement.class, "; }"));
    // The call resolves to total and is its own reference and element; its class reference is the
    // first child, $cart, and its parameter list is found by type.
    MethodReference call = node(MethodReference.class, values("getName", "total", "resolve", total, "getReference", SELF, "getElement", SELF,
                                                          "getClassReference", (BiFunction<Object, Object[], Object>)(e, args) -> ((PsiElement)e).getFirstChild(),
                                                          "getParameterList", (BiFunction<Object, Object[], Object>)(e, args) ->
                                                            PsiTreeUtil.getChildOfType((PsiElement)e, ParameterList.class)),
                                leaf(Variable.class, "$cart", "getName", "cart", "getReference", new PsiReference() {}), leaf(PsiElement.class, "->total("),
                                leaf(ParameterList.class, ""), leaf(PsiElement.class, ")"));
    // The file holds both the class and the echo call, so the declaration and the call site both
    // show in file.getText().
    return node(PhpFile.class, values("getProject", project),
                node(PhpClass.class, values("getName", "Shop"), leaf(PsiElement.class, "class Shop { "), total, leaf(PsiElement.class, " }")),
                leaf(PsiElement.class, " echo "), call, leaf(PsiElement.class, ";"));
  }

  @Test
  public void makeStaticAtTheCaretPassesTheObjectAsADocumentedParameter() {
    PhpFile file = shop();
    // The caret is at the first "total", which is in the declaration; the DataContext answers null
    // for every key.
    registered("makeStaticHandler", PhpMakeStaticHandler.class)
      .invoke(file.getProject(), editor(file.getText().indexOf("total")), file, id -> null);
    assertEquals(MADE_STATIC, file.getText());
  }

  @Test
  public void aMethodWithNowhereToMoveIsMadeStaticFirst() {
    PhpFile file = shop();
    // The class's children are its opening text, total and the closing text, so index 1 is the
    // method.
    PsiElement total = file.getFirstChild().getChildren()[1];
    // The expected text is MADE_STATIC, the same as the make static handler produces.
    registered("moveInstanceMethodHandler", PhpMoveInstanceMethodHandler.class)
      .invoke(file.getProject(), new PsiElement[]{total}, id -> null);
    assertEquals(MADE_STATIC, file.getText());
  }

  @Test
  public void aNewParameterWithoutAValueBeforeAPassedOneIsPassedAsNull() {
    // This parser only turns "f(...)" into an argument list holding the text between the
    // parentheses.
    Project project = project(text -> leaf(ParameterList.class, text.substring(2, text.length() - 1)));
    Function f = leaf(Function.class, "function f($a) {}", "getParameters", new Parameter[]{leaf(Parameter.class, "$a")});
    FunctionReference call = node(FunctionReference.class, values("getParameters", new PsiElement[]{leaf(PsiElement.class, "1")},
                                                                  "getParameterList", (BiFunction<Object, Object[], Object>)(e, args) ->
                                                                    PsiTreeUtil.getChildOfType((PsiElement)e, ParameterList.class)),
                                  leaf(PsiElement.class, "f("), leaf(ParameterList.class, "1"), leaf(PsiElement.class, ")"));
    node(PhpFile.class, values("getProject", project), call);
    // b comes first with old index -1, and a keeps old index 0; the call's one argument is 1, so
    // b's slot gets null, giving f(null, 1).
    PhpParameterInfo[] newParameters = {new PhpParameterInfo(-1, "b"), new PhpParameterInfo(0, "a")};
    new PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo(call)
      .process(new PhpChangeInfo(new PhpMethodDescriptor(f), newParameters, null, "f", null, null, false), true);
    assertEquals("f(null, 1)", call.getText());
  }

  /** Extract interface on class Shape { public function area(int $precision): float {} private function scale() {} } in the folder. */
  private PhpClass extractShapeInterface() {
    // "class A implements..." gives a class holding an IMPLEMENTS_LIST child; any other text gives
    // a namespace node wrapping a class leaf of that text.
    Project project = project(text -> text.startsWith("class A implements")
      ? node(PhpClass.class, values(), leaf(ImplementsList.class, text, "getNode", (ASTNode)() -> PhpElementTypes.IMPLEMENTS_LIST))
      : node(PhpNamespace.class, values("getNode", (ASTNode)() -> PhpStubElementTypes.NAMESPACE), leaf(PhpClass.class, text)));
    Method area = node(Method.class, values("getName", "area", "getDocComment", leaf(PhpDocComment.class, "/** The area. */"),
                                            "getParameters", new Parameter[]{leaf(Parameter.class, "int $precision")},
                                            "getReturnType", leaf(PhpReturnType.class, "float")),
                       leaf(PhpModifierList.class, "public"), leaf(PsiElement.class, " function area(int $precision): float {}"));
    // scale answers a private modifier while area is public, which is why the expected interface
    // holds only area.
    Method scale = node(Method.class, values("getName", "scale", "getModifier", PhpModifier.instance(PhpModifier.Access.PRIVATE,
                                                                                                     PhpModifier.Abstractness.IMPLEMENTED,
                                                                                                     PhpModifier.State.DYNAMIC)),
                        leaf(PsiElement.class, "private function scale() {}"));
    PhpClass shape = node(PhpClass.class, values("getName", "Shape", "getFQN", "\\App\\Shape", "getOwnMethods", new Method[]{area, scale},
                                                 "getExtendsList", leaf(ExtendsList.class, ""), "getImplementsList", leaf(ImplementsList.class, "")),
                          area, scale);
    // The class's file sits in the temporary folder, so ShapeInterface.php is looked for and
    // written there.
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(folder.getRoot().toPath()));
    node(PhpFile.class, values("getProject", project, "getContainingDirectory", directory), shape);

    registered("extractInterfaceHandler", PhpExtractInterfaceHandler.class).invoke(project, new PsiElement[]{shape}, id -> null);
    return shape;
  }

  @Test
  public void extractInterfaceWritesTheSignaturesOfThePublicMethods() throws IOException {
    // The file takes its namespace App from the FQN \App\Shape and keeps area's doc comment and
    // signature without a body; private scale is left out.
    extractShapeInterface();
    // The test's parser keeps no "<?php" line.
    assertEquals("namespace App;\n\ninterface ShapeInterface { \n/** The area. */\npublic function area(int $precision): float; }",
                 Files.readString(folder.getRoot().toPath().resolve("ShapeInterface.php")));
  }

  @Test
  public void anInterfaceFileThatIsThereIsLeftAsItWas() throws IOException {
    // An existing ShapeInterface.php must stay unchanged, and the class text must not change
    // either.
    Path file = Files.writeString(folder.getRoot().toPath().resolve("ShapeInterface.php"), "<?php interface ShapeInterface {}");
    PhpClass shape = extractShapeInterface();
    assertEquals("<?php interface ShapeInterface {}", Files.readString(file));
    assertEquals("public function area(int $precision): float {}private function scale() {}", shape.getText());
  }

  /** The flow that the product builds for the scope holder's code. */
  private static final BiFunction<Object, Object[], Object> FLOW = (holder, args) -> new PhpControlFlowBuilder((PhpScopeHolder)holder).build();

  /** A value that answers the element's first child of the type. */
  private static BiFunction<Object, Object[], Object> child(Class<? extends PsiElement> type) {
    return (element, args) -> PsiTreeUtil.getChildOfType((PsiElement)element, type);
  }

  /** A value that answers the element's PHP children, e.g. for a parameter list's getParameters. */
  private static final BiFunction<Object, Object[], Object> PHP_CHILDREN = (element, args) -> Arrays.stream(((PsiElement)element).getChildren())
    .filter(PhpPsiElement.class::isInstance).toArray(PsiElement[]::new);

  /** A parameter declared by the text, e.g. "array $items". */
  private static Parameter parameter(String text) {
    // The name is the text after $, e.g. "array $items" gives items; the whole text stays one
    // leaf.
    return node(Parameter.class, values("getName", text.substring(text.indexOf('$') + 1)), leaf(PsiElement.class, text));
  }

  private static Variable variable(String name) {
    // getName and getNameCS both answer the name, and canReadName answers true.
    return leaf(Variable.class, "$" + name, visited(Variable.class, "getName", name, "getNameCS", name, "canReadName", true));
  }

  private static BinaryExpression plus(PhpExpression left, PhpExpression right) {
    // The operands are the first and last children, so the " + " leaf between them is never taken
    // as an operand.
    return node(BinaryExpression.class, visited(BinaryExpression.class, "getOperationType", PhpTokenTypes.opPLUS, "getLeftOperand",
                                                (BiFunction<Object, Object[], Object>)(e, args) -> ((PsiElement)e).getFirstChild(),
                                                "getRightOperand", (BiFunction<Object, Object[], Object>)(e, args) -> ((PsiElement)e).getLastChild()),
                left, leaf(PsiElement.class, " + "), right);
  }

  /**
   * A project whose parser gives what extract method asks for: a class's field, a call, a return, a statement (at the place of
   * a file's statement), a function or method with its parameters and its body's statements, or a plain element; it infers no
   * types.
   */
  private static Project extractMethodProject() {
    // Captures a function's name and parameter text, e.g. "function getB($a)" gives getB and $a.
    Pattern signature = Pattern.compile("function (\\w+)\\(([^)]*)\\)");
    // A one-element array holds the project so the parser lambda can hand out the same project as
    // getProject on the functions it builds.
    Project[] project = {null};
    project[0] = project(text -> {
      Matcher function = signature.matcher(text);
      // A class text yields a CLASS_FIELDS node holding a Field named after the last $word in the
      // text.
      if (text.startsWith("class A{ ")) {
        String name = text.replaceAll(".*\\$(\\w+).*", "$1");
        return node(PhpPsiElement.class, values("getNode", (ASTNode)() -> PhpElementTypes.CLASS_FIELDS), leaf(Field.class, "$" + name, "getName", name));
      }
      // The last character, the trailing ';', is cut off, so "$this->getCount($items);" gives a
      // reference to "$this->getCount($items)".
      if (text.startsWith("$this->")) return leaf(MethodReference.class, text.substring(0, text.length() - 1));
      if (text.startsWith("return")) return leaf(PhpReturn.class, text);
      // Without a function signature, the text becomes a Statement leaf that is the third child,
      // after two empty leaves.
      if (!function.find()) {
        return node(PsiElement.class, values(), leaf(PsiElement.class, ""), leaf(PsiElement.class, ""), leaf(Statement.class, text));
      }
      // Method text arrives as "class A{" plus the method plus "}"; substring(8, length - 1)
      // strips both, and the stripping is what later selects Method over Function.
      String code = text.startsWith("class A{") ? text.substring(8, text.length() - 1) : text;
      List<PsiElement> parts = new ArrayList<>(List.of(leaf(PsiElement.class, code.substring(0, code.indexOf('(') + 1))));
      // split with -1 keeps empty pieces; an empty piece adds no parameter, and a comma leaf
      // precedes each piece after the first one added.
      for (String parameter : function.group(2).split(",", -1)) {
        if (parts.size() > 1) parts.add(leaf(PsiElement.class, ","));
        if (!parameter.isEmpty()) parts.add(parameter(parameter));
      }
      // The text from ')' up to '{' stays one leaf, e.g. ") ".
      parts.add(leaf(PsiElement.class, code.substring(code.indexOf(')'), code.indexOf('{'))));
      List<PsiElement> body = new ArrayList<>(List.of(leaf(PsiElement.class, "{")));
      int end = code.indexOf('{') + 1;
      // Each statement between the first '{' and the last '}' becomes a Statement leaf, and the
      // text before it a plain leaf. "{$b = $a + 1;return $b;}" gives "$b = $a + 1;" and "return
      // $b;". end moves past each match, so the remainder becomes the closing leaf.
      for (Matcher statement = Pattern.compile("\\s*([^;]+;)").matcher(code).region(end, code.lastIndexOf('}')); statement.find(); ) {
        body.add(leaf(PsiElement.class, code.substring(end, statement.start(1))));
        body.add(leaf(Statement.class, statement.group(1)));
        end = statement.end();
      }
      body.add(leaf(PsiElement.class, code.substring(end)));
      parts.add(node(GroupStatement.class, values("getNode", (ASTNode)() -> PhpElementTypes.GROUP_STATEMENT), body.toArray(PsiElement.EMPTY_ARRAY)));
      BiFunction<Object, Object[], Object> parameters = (element, args) -> Arrays.stream(((PsiElement)element).getChildren())
        .filter(Parameter.class::isInstance).toArray(Parameter[]::new);
      // code equals text only when no class wrapper was stripped, which makes a Function;
      // otherwise a Method.
      Class<? extends Function> type = code.equals(text) ? Function.class : Method.class;
      // The control flow is built from the new tree, and the local type is empty, so no types are
      // inferred.
      return node(type, values("getName", function.group(1), "getParameters", parameters, "getControlFlow", FLOW, "getLocalType", PhpType.EMPTY,
                               "getProject", project[0]), parts.toArray(PsiElement.EMPTY_ARRAY));
    });
    return project[0];
  }

  @Test
  public void extractMethodNamesTheMethodByTheValueAndPassesItWhatTheValueReads() {
    // class Cart { function total($items) { return count($items) + 2; } }, with count($items) selected
    Parameter items = parameter("$items");
    // count is typed int, and its argument list holds the variable $items.
    PhpExpression count = node(FunctionReference.class, visited(FunctionReference.class, "getName", "count", "getType", new PhpType().add("int"),
                                                               "getParameterList", child(ParameterList.class)),
                               leaf(PsiElement.class, "count("),
                               node(ParameterList.class, visited(ParameterList.class, "getParameters", PHP_CHILDREN), variable("items")),
                               leaf(PsiElement.class, ")"));
    PhpReturn result = node(PhpReturn.class, visited(PhpReturn.class, "getArgument", child(BinaryExpression.class)),
                            leaf(PsiElement.class, "return "), plus(count, leaf(PhpExpression.class, "2")), leaf(PsiElement.class, ";"));
    // total is a public dynamic method whose containing class is its parent; $items is both its
    // answered parameter and a child.
    Method total = node(Method.class, visited(Method.class, "getName", "total", "getContainingClass", PARENT, "getParameters", new Parameter[]{items},
                                              "getControlFlow", FLOW, "getAccess", PhpModifier.Access.PUBLIC,
                                              "getModifier", PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC),
                        leaf(PsiElement.class, "function total("), items, leaf(PsiElement.class, ") "),
                        node(GroupStatement.class, values(), leaf(PsiElement.class, "{ "), result, leaf(PsiElement.class, " }")));
    PhpFile file = node(PhpFile.class, values("getProject", extractMethodProject()),
                        node(PhpClass.class, values("getName", "Cart", "getOwnMethods", new Method[]{total}),
                             leaf(PsiElement.class, "class Cart { "), total, leaf(PsiElement.class, " }")));

    // Selects exactly "count($items)".
    int start = file.getText().indexOf("count");
    registered("extractMethodHandler", PhpExtractMethodHandler.class)
      .invoke(file.getProject(), selection(start, start + "count($items)".length()), file, id -> null);
    // The call is replaced by $this->getCount($items), and a private getCount($items) returning
    // count($items) is added before the class's closing " }".
    assertEquals("class Cart { function total($items) { return $this->getCount($items) + 2; }" +
                 "private function getCount($items) {return count($items);} }", file.getText());
  }

  /** What the host shows while the action runs, one line an error. */
  private static String shownErrors(Runnable action) {
    // System.err is swapped to catch what the handler reports and is put back in finally even if
    // the action throws; the capture is read only afterwards.
    PrintStream err = System.err;
    ByteArrayOutputStream shown = new ByteArrayOutputStream();
    System.setErr(new PrintStream(shown, true, StandardCharsets.UTF_8));
    try {
      action.run();
    }
    finally {
      System.setErr(err);
    }
    return shown.toString(StandardCharsets.UTF_8);
  }

  /** function f($a) { $b = $a + 1; echo $b; }, in a project whose parser gives what extract method asks for. */
  private static PhpFile functionF() {
    // echo's arguments are its PHP children, here the variable $b.
    BiFunction<Object, Object[], Object> arguments = (element, args) -> Arrays.stream(((PsiElement)element).getChildren())
      .filter(PhpPsiElement.class::isInstance).toArray(PhpPsiElement[]::new);
    Statement assignment = node(Statement.class, visited(Statement.class),
                                node(AssignmentExpression.class, visited(AssignmentExpression.class, "getVariable", child(Variable.class),
                                                                         "getValue", child(BinaryExpression.class)),
                                     variable("b"), leaf(PsiElement.class, " = "), plus(variable("a"), leaf(PhpExpression.class, "1"))),
                                leaf(PsiElement.class, ";"));
    Parameter a = parameter("$a");
    return node(PhpFile.class, values("getProject", extractMethodProject()),
                node(Function.class, values("getName", "f", "getParameters", new Parameter[]{a}, "getControlFlow", FLOW),
                     leaf(PsiElement.class, "function f("), a, leaf(PsiElement.class, ") "),
                     node(GroupStatement.class, values("deleteChildRange", DELETE_CHILD_RANGE), leaf(PsiElement.class, "{ "), assignment,
                          leaf(PsiElement.class, " "),
                          node(PhpEchoStatement.class, visited(PhpEchoStatement.class, "getArguments", arguments),
                               leaf(PsiElement.class, "echo "), variable("b"), leaf(PsiElement.class, ";")),
                          leaf(PsiElement.class, " }"))));
  }

  @Test
  public void anExtractedFunctionTakesWhatTheStatementReadsAndReturnsWhatIsReadAfterIt() {
    PhpFile file = functionF();
    String text = file.getText();
    registered("extractMethodHandler", PhpExtractMethodHandler.class)
      .invoke(file.getProject(), selection(text.indexOf("$b"), text.indexOf(" echo")), file, id -> null);
    // Selecting "$b = $a + 1;" gives getB($a) returning $b; $a is read by the statement, and $b is
    // read by echo afterwards, so the call assigns $b back.
    assertEquals("function f($a) { $b=getB($a); echo $b; }function getB($a) {$b = $a + 1;return $b;}", file.getText());
  }

  @Test
  public void extractFunctionShowsItsOwnRefusalsAndChangesNothing() {
    PhpFile file = functionF();
    String text = file.getText();
    // One handler serves both selections below on the same unchanged file.
    PhpExtractMethodHandler handler = registered("extractMethodHandler", PhpExtractMethodHandler.class);

    // Two statements suggest no name for the function, and the dialog refuses the empty one.
    assertEquals("Extract Function: '' is not a valid identifier\n",
                 shownErrors(() -> handler.invoke(file.getProject(), selection(text.indexOf("$b"), text.indexOf(" }")), file, id -> null)));
    // A selection that cuts "$a" gets the handler's message.
    assertEquals("Extract Method: Cannot perform refactoring.\nThe selected block should be a set of statements or an expression\n",
                 shownErrors(() -> handler.invoke(file.getProject(), selection(text.indexOf("a + 1"), text.indexOf(";")), file, id -> null)));
    // Neither refusal changed the text.
    assertEquals(text, file.getText());
  }

  @Test
  public void theStaticMemberAtTheCaretMovesToTheTargetClass() {
    Method instance = node(Method.class, values("getName", "instance", "getContainingClass", PARENT,
                                                "getModifier", PhpModifier.PUBLIC_IMPLEMENTED_STATIC),
                           leaf(PsiElement.class, "public static function instance() {}"));
    Method reset = node(Method.class, values("getName", "reset", "getContainingClass", PARENT), leaf(PsiElement.class, "public function reset() {}"));
    PhpClass registry = node(PhpClass.class, values("getName", "Registry"), leaf(PsiElement.class, "class Registry {"), instance, reset,
                             leaf(PsiElement.class, "}"));
    PhpClass container = node(PhpClass.class, values("getName", "Container"), leaf(PsiElement.class, "class Container {"), leaf(PsiElement.class, "}"));
    // The parser answers null for any text.
    Project project = project(text -> null);
    PhpFile file = node(PhpFile.class, values("getProject", project), registry, container);
    // Only TARGET_PSI_ELEMENT resolves, to Container; every other key is null.
    DataContext toContainer = id -> LangDataKeys.TARGET_PSI_ELEMENT.is(id) ? container : null;

    // The host's Move asks the registered delegates; only a static member moves.
    new MoveHandler().invoke(project, editor(file.getText().indexOf("reset")), file, toContainer);
    // reset is an instance method and stays put, so the offset of "instance" is taken from text
    // the first call left unchanged.
    new MoveHandler().invoke(project, editor(file.getText().indexOf("instance")), file, toContainer);
    // instance leaves Registry and lands inside Container before its closing brace.
    assertEquals("class Registry {public function reset() {}}class Container {public static function instance() {}}", file.getText());
  }
}
