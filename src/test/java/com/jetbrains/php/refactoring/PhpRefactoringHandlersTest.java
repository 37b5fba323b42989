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
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceHandler;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodHandler;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodParameterInfo;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodParameterInfo.ParameterType;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodSettings;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticHandler;
import com.jetbrains.php.refactoring.move.member.instance.PhpMoveInstanceMethodHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.SELF;
import static com.jetbrains.php.lang.psi.FakePsiTree.editor;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;

public class PhpRefactoringHandlersTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  private static <T> T registered(String kind, Class<T> handlerClass) {
    return ExtensionPointName.<Object>create("com.intellij.refactoring." + kind).findExtension(handlerClass);
  }

  private static final String MADE_STATIC =
    "class Shop { /**\n* @param Shop $shop\n*/public static function total($shop) { return $shop->sum; } } echo Shop::total($cart);";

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
    Project project = project(text -> text.contains("->") ? leaf(FieldReference.class, text.substring(text.indexOf('$'), text.indexOf("\n}")))
      : text.startsWith("class A {") ? leaf(PhpModifierList.class, text.substring(text.indexOf('{') + 1, text.indexOf(" function")))
      : text.startsWith("function foo(") ? leaf(Parameter.class, text.substring(13, text.indexOf(')')), "getName", text.substring(14, text.indexOf(')')))
      : text.contains("/**") ? docComment(text.substring(text.indexOf("/**")))
      : text.startsWith("f(") ? leaf(ParameterList.class, text.substring(2, text.length() - 1))
      : text.contains("::") ? leaf(MethodReference.class, text.substring(0, text.indexOf(';')))
      : leaf(Variable.class, text.substring(0, text.indexOf(';')), "getName", text.substring(1, text.indexOf(';'))));
    BiFunction<Object, Object[], Object> docComment = (method, args) ->
      ((PsiElement)method).getPrevSibling() instanceof PhpDocComment ? ((PsiElement)method).getPrevSibling() : null;
    BiFunction<Object, Object[], Object> parameters = (method, args) -> PhpPsiUtil.getChildren(
      PhpPsiUtil.getChildOfType((PsiElement)method, PhpElementTypes.PARAMETER_LIST), Parameter.INSTANCEOF).toArray(Parameter.EMPTY_ARRAY);
    Method total = node(Method.class, values("getName", "total", "getContainingClass", PARENT, "getDocComment", docComment, "getParameters", parameters),
                        leaf(PhpModifierList.class, "public"), leaf(PsiElement.class, " function total("),
                        node(ParameterList.class, values("getNode", (ASTNode)() -> PhpElementTypes.PARAMETER_LIST)), leaf(PsiElement.class, ") { return "),
                        node(FieldReference.class, values("getName", "sum", "accept", visit((v, e) -> v.visitPhpFieldReference((FieldReference)e))),
                             leaf(Variable.class, "$this", "getName", "this", "accept", visit((v, e) -> v.visitPhpVariable((Variable)e))),
                             leaf(PsiElement.class, "->sum")),
                        leaf(PsiElement.class, "; }"));
    MethodReference call = node(MethodReference.class, values("getName", "total", "resolve", total, "getReference", SELF, "getElement", SELF,
                                                          "getClassReference", (BiFunction<Object, Object[], Object>)(e, args) -> ((PsiElement)e).getFirstChild(),
                                                          "getParameterList", (BiFunction<Object, Object[], Object>)(e, args) ->
                                                            PsiTreeUtil.getChildOfType((PsiElement)e, ParameterList.class)),
                                leaf(Variable.class, "$cart", "getName", "cart", "getReference", new PsiReference() {}), leaf(PsiElement.class, "->total("),
                                leaf(ParameterList.class, ""), leaf(PsiElement.class, ")"));
    return node(PhpFile.class, values("getProject", project),
                node(PhpClass.class, values("getName", "Shop"), leaf(PsiElement.class, "class Shop { "), total, leaf(PsiElement.class, " }")),
                leaf(PsiElement.class, " echo "), call, leaf(PsiElement.class, ";"));
  }

  @Test
  public void makeStaticAtTheCaretPassesTheObjectAsADocumentedParameter() {
    PhpFile file = shop();
    registered("makeStaticHandler", PhpMakeStaticHandler.class)
      .invoke(file.getProject(), editor(file.getText().indexOf("total")), file, id -> null);
    assertEquals(MADE_STATIC, file.getText());
  }

  @Test
  public void aMethodWithNowhereToMoveIsMadeStaticFirst() {
    PhpFile file = shop();
    PsiElement total = file.getFirstChild().getChildren()[1];
    registered("moveInstanceMethodHandler", PhpMoveInstanceMethodHandler.class)
      .invoke(file.getProject(), new PsiElement[]{total}, id -> null);
    assertEquals(MADE_STATIC, file.getText());
  }

  /** Extract interface on class Shape { public function area(int $precision): float {} private function scale() {} } in the folder. */
  private PhpClass extractShapeInterface() {
    Project project = project(text -> text.startsWith("class A implements")
      ? node(PhpClass.class, values(), leaf(ImplementsList.class, text, "getNode", (ASTNode)() -> PhpElementTypes.IMPLEMENTS_LIST))
      : node(PhpNamespace.class, values("getNode", (ASTNode)() -> PhpStubElementTypes.NAMESPACE), leaf(PhpClass.class, text)));
    Method area = node(Method.class, values("getName", "area", "getDocComment", leaf(PhpDocComment.class, "/** The area. */"),
                                            "getParameters", new Parameter[]{leaf(Parameter.class, "int $precision")},
                                            "getReturnType", leaf(PhpReturnType.class, "float")),
                       leaf(PhpModifierList.class, "public"), leaf(PsiElement.class, " function area(int $precision): float {}"));
    Method scale = node(Method.class, values("getName", "scale", "getModifier", PhpModifier.instance(PhpModifier.Access.PRIVATE,
                                                                                                     PhpModifier.Abstractness.IMPLEMENTED,
                                                                                                     PhpModifier.State.DYNAMIC)),
                        leaf(PsiElement.class, "private function scale() {}"));
    PhpClass shape = node(PhpClass.class, values("getName", "Shape", "getFQN", "\\App\\Shape", "getOwnMethods", new Method[]{area, scale},
                                                 "getExtendsList", leaf(ExtendsList.class, ""), "getImplementsList", leaf(ImplementsList.class, "")),
                          area, scale);
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(folder.getRoot().toPath()));
    node(PhpFile.class, values("getProject", project, "getContainingDirectory", directory), shape);

    registered("extractInterfaceHandler", PhpExtractInterfaceHandler.class).invoke(project, new PsiElement[]{shape}, id -> null);
    return shape;
  }

  @Test
  public void extractInterfaceWritesTheSignaturesOfThePublicMethods() throws IOException {
    extractShapeInterface();
    // The test's parser keeps no "<?php" line.
    assertEquals("namespace App;\n\ninterface ShapeInterface { \n/** The area. */\npublic function area(int $precision): float; }",
                 Files.readString(folder.getRoot().toPath().resolve("ShapeInterface.php")));
  }

  @Test
  public void anInterfaceFileThatIsThereIsLeftAsItWas() throws IOException {
    Path file = Files.writeString(folder.getRoot().toPath().resolve("ShapeInterface.php"), "<?php interface ShapeInterface {}");
    PhpClass shape = extractShapeInterface();
    assertEquals("<?php interface ShapeInterface {}", Files.readString(file));
    assertEquals("public function area(int $precision): float {}private function scale() {}", shape.getText());
  }

  @Test
  public void anExtractedMethodTakesTheVariablesUnderTheirOwnNamesTillTheyAreRenamed() {
    List<String> parsed = new ArrayList<>();
    Project project = project(text -> {
      parsed.add(text);
      return leaf(Method.class, text);
    });
    PhpExtractMethodParameterInfo items = new PhpExtractMethodParameterInfo(ParameterType.NOT_FOR_RETURN, "array", "items", false);
    items.setParameterText("array $lines");
    PhpExtractMethodSettings settings = fake(PhpExtractMethodSettings.class, Map.of(
      "getName", "sum", "getParameters", List.of(items), "getVisibility", PhpModifier.Access.PRIVATE, "isDeclareStatic", false,
      "getFunctionBody", "return array_sum($items);", "getReturnType", "int"));

    PhpExtractMethodHandler.createDefinition(project, settings, true);
    assertEquals(List.of("class A{private function sum(array $items) {return array_sum($items);}}"), parsed);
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
    Project project = project(text -> null);
    PhpFile file = node(PhpFile.class, values("getProject", project), registry, container);
    DataContext toContainer = id -> LangDataKeys.TARGET_PSI_ELEMENT.is(id) ? container : null;

    // The host's Move asks the registered delegates; only a static member moves.
    new MoveHandler().invoke(project, editor(file.getText().indexOf("reset")), file, toContainer);
    new MoveHandler().invoke(project, editor(file.getText().indexOf("instance")), file, toContainer);
    assertEquals("class Registry {public function reset() {}}class Container {public static function instance() {}}", file.getText());
  }
}
