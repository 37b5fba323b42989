package com.jetbrains.php.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceHandler;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticHandler;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberDelegate;
import com.jetbrains.php.refactoring.move.member.instance.PhpMoveInstanceMethodHandler;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.editor;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhpRefactoringHandlersTest {
  private static <T> T registered(String kind, Class<T> handlerClass) {
    return ExtensionPointName.<Object>create("com.intellij.refactoring." + kind).findExtension(handlerClass);
  }

  private static final String MADE_STATIC = "class Shop { /**\n* @param Shop $shop\n*/public static function total($shop) { return $shop->sum; } }";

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
   * class Shop { public function total() { return $this->sum; } }, in a project whose parser gives what the make static
   * processor asks for: a field reference, a modifier list, a parameter, a doc comment or a variable.
   */
  private static PhpFile shop() {
    Project project = project(text -> text.contains("->") ? leaf(FieldReference.class, text.substring(text.indexOf('$'), text.indexOf("\n}")))
      : text.startsWith("class A {") ? leaf(PhpModifierList.class, text.substring(text.indexOf('{') + 1, text.indexOf(" function")))
      : text.startsWith("function foo(") ? leaf(Parameter.class, text.substring(13, text.indexOf(')')), "getName", text.substring(14, text.indexOf(')')))
      : text.contains("/**") ? docComment(text.substring(text.indexOf("/**")))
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
    return node(PhpFile.class, values("getProject", project),
                node(PhpClass.class, values("getName", "Shop"), leaf(PsiElement.class, "class Shop { "), total, leaf(PsiElement.class, " }")));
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

  @Test
  public void extractInterfaceOffersThePublicMethodsOfTheClass() {
    List<String> parsed = new ArrayList<>();
    Project project = project(text -> {
      parsed.add(text);
      return leaf(PhpNamespace.class, text, "getNode", (ASTNode)() -> PhpStubElementTypes.NAMESPACE);
    });
    Method area = node(Method.class, values("getName", "area", "getDocComment", leaf(PhpDocComment.class, "/** The area. */")),
                       leaf(PsiElement.class, "public function area() {}"));
    Method scale = node(Method.class, values("getName", "scale", "getDocComment", leaf(PhpDocComment.class, "/** Scales. */"),
                                             "getModifier", PhpModifier.instance(PhpModifier.Access.PRIVATE, PhpModifier.Abstractness.IMPLEMENTED,
                                                                                 PhpModifier.State.DYNAMIC)),
                        leaf(PsiElement.class, "private function scale() {}"));
    PhpClass shape = node(PhpClass.class, values("getName", "Shape", "getFQN", "\\App\\Shape", "getOwnMethods", new Method[]{area, scale}),
                          area, scale);
    PsiDirectory directory = leaf(PsiDirectory.class, "", "getVirtualFile", new CoreLocalVirtualFile(Paths.get("src")));
    node(PhpFile.class, values("getProject", project, "getContainingDirectory", directory), shape);

    registered("extractInterfaceHandler", PhpExtractInterfaceHandler.class).invoke(project, new PsiElement[]{shape}, id -> null);
    assertEquals(List.of("namespace App;\n\ninterface ShapeInterface { \n/** The area. */\n; }"), parsed);
  }

  @Test
  public void onlyStaticMembersAreMovedToTheTargetClass() {
    List<String> asked = new ArrayList<>();
    Method instance = node(Method.class, values("getName", "instance", "getContainingClass", PARENT,
                                                "getModifier", PhpModifier.PUBLIC_IMPLEMENTED_STATIC),
                           leaf(PsiElement.class, "public static function instance() {}"));
    Method reset = node(Method.class, values("getName", "reset", "getContainingClass", PARENT), leaf(PsiElement.class, "public function reset() {}"));
    BiFunction<Object, Object[], Object> isTrait = (element, args) -> asked.add("isTrait") && false;
    PhpClass registry = node(PhpClass.class, values("getName", "Registry", "isTrait", isTrait), instance, reset);
    PhpClass container = node(PhpClass.class, values("getName", "Container"));
    Project project = project(text -> null);
    node(PhpFile.class, values("getProject", project), registry, container);

    PhpMoveMemberDelegate delegate = registered("moveHandler", PhpMoveMemberDelegate.class);
    delegate.doMove(project, new PsiElement[]{reset}, container, null);
    assertTrue(asked.isEmpty());
    // The processor rewrites the usages of the source class before it moves the member.
    delegate.doMove(project, new PsiElement[]{instance}, container, null);
    assertEquals(List.of("isTrait"), asked);
  }
}
