/*
 * Tests the introduce-field and introduce-constant refactorings on small hand-built PSI trees of
 * one PHP class, judging each run by the file's text afterwards. Each test builds the tree with
 * node and leaf and gives the project a parser function that turns the text a handler generates
 * into one element. It then finds the handler registered at its extension point and invokes it
 * with an editor whose caret sits at a chosen offset. The data context answers null for every key.
 */
package com.jetbrains.php.refactoring.introduce;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.introduce.introduceConstant.PhpIntroduceConstantHandler;
import com.jetbrains.php.refactoring.introduce.introduceField.PhpIntroduceFieldHandler;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsiTree.editor;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;

public class PhpIntroduceTest {
  @Test
  public void introduceFieldAtTheCaretReplacesTheValueAndItsOccurrenceInAnotherMethod() {
    // The parser gives "$this->name" for a field reference and the declaration for a class's fields.
    ASTNode method = () -> PhpStubElementTypes.CLASS_METHOD;
    // Node type the parser gives the declaration it builds, so the handler can treat it as a
    // class's field declaration.
    ASTNode fields = () -> PhpElementTypes.CLASS_FIELDS;
    // Both 0.2 literals carry the NUMBER node type, which is how the two occurrences are matched
    // as the same value.
    ASTNode number = () -> PhpElementTypes.NUMBER;
    // Text holding "$this->" becomes a FieldReference cut from "$this->" up to "\n}}". Any other
    // text becomes the part after its first line, through its first semicolon, which ends up in
    // the file as "private $value  = 0.2;".
    PhpFile file = node(PhpFile.class, values("getProject", project(text -> text.contains("$this->")
      ? leaf(FieldReference.class, text.substring(text.indexOf("$this->"), text.indexOf("\n}}")))
      : leaf(PhpPsiElement.class, text.substring(text.indexOf('\n') + 1, text.indexOf(';') + 1), "getNode", fields))),
      node(PhpClass.class, values("getName", "Cart"), leaf(PsiElement.class, "class Cart { "),
           node(Method.class, values("getName", "total", "getNode", method),
                leaf(PsiElement.class, "function total() { return $this->sum * "), leaf(PhpExpression.class, "0.2", "getNode", number),
                leaf(PsiElement.class, "; }")),
           node(Method.class, values("getName", "tax", "getNode", method),
                leaf(PsiElement.class, "function tax() { return "), leaf(PhpExpression.class, "0.2", "getNode", number),
                leaf(PsiElement.class, "; }")),
           leaf(PsiElement.class, "}")));

    // The caret is on the first 0.2, inside total(), yet the one in tax() is replaced as well.
    ExtensionPointName.<Object>create("com.intellij.refactoring.introduceFieldHandler").findExtension(PhpIntroduceFieldHandler.class)
      .invoke(file.getProject(), editor(file.getText().indexOf("0.2")), file, id -> null);
    // The declaration goes straight after "class Cart { ", ahead of the first method, and each
    // literal becomes $this->value.
    assertEquals("class Cart { private $value  = 0.2;" +
                 "function total() { return $this->sum * $this->value; }function tax() { return $this->value; }}", file.getText());
  }

  @Test
  public void introduceConstantTakesANumberAndRefusesAFieldReference() {
    // The parser gives "self::NAME" for a class constant reference, else the declaration of a class's constants.
    ASTNode number = () -> PhpElementTypes.NUMBER;
    // Node type the parser gives the constant declaration it builds.
    ASTNode constants = () -> PhpElementTypes.CLASS_CONSTANTS;
    // Text holding "self::" becomes a ClassConstantReference up to ";\n}". Other text is cut from
    // two characters after its first '{' through its first semicolon, which yields "const
    // VALUE=0.2;".
    PhpFile file = node(PhpFile.class, values("getProject", project(text -> text.contains("self::")
      ? leaf(ClassConstantReference.class, text.substring(text.indexOf("self::"), text.indexOf(";\n}")))
      : leaf(PhpPsiElement.class, text.substring(text.indexOf('{') + 2, text.indexOf(';') + 1), "getNode", constants))),
      node(PhpClass.class, values("getName", "Cart"), leaf(PsiElement.class, "class Cart { "),
           node(Method.class, values("getName", "tax", "getNode", (ASTNode)() -> PhpStubElementTypes.CLASS_METHOD),
                leaf(PsiElement.class, "function tax() { return "), leaf(FieldReference.class, "$this->sum"), leaf(PsiElement.class, " * "),
                leaf(PhpExpression.class, "0.2", "getNode", number), leaf(PsiElement.class, "; }")),
           leaf(PsiElement.class, "}")));
    // One handler serves both invocations, and the second runs on the file as the first left it.
    PhpIntroduceConstantHandler handler = ExtensionPointName.<Object>create("com.intellij.refactoring.introduceConstantHandler")
      .findExtension(PhpIntroduceConstantHandler.class);

    // The caret is on a field reference, which the handler does not turn into a constant.
    handler.invoke(file.getProject(), editor(file.getText().indexOf("$this")), file, id -> null);
    // Unchanged text shows the first call had no effect.
    assertEquals("class Cart { function tax() { return $this->sum * 0.2; }}", file.getText());
    handler.invoke(file.getProject(), editor(file.getText().indexOf("0.2")), file, id -> null);
    // The constant is declared right after the class's opening brace, and the literal becomes
    // self::VALUE.
    assertEquals("class Cart { const VALUE=0.2;function tax() { return $this->sum * self::VALUE; }}", file.getText());
  }

  @Test
  public void introduceConstantRefusesAClassConstantOfStatic() {
    // class Cart { function tax() { return static::RATE; } }; nothing is parsed.
    PhpFile file = node(PhpFile.class, values("getProject", project(text -> null)),
      node(PhpClass.class, values("getName", "Cart"), leaf(PsiElement.class, "class Cart { "),
           node(Method.class, values("getName", "tax", "getNode", (ASTNode)() -> PhpStubElementTypes.CLASS_METHOD),
                leaf(PsiElement.class, "function tax() { return "),
                leaf(ClassConstantReference.class, "static::RATE", "getClassReference", leaf(ClassReference.class, "static", "getName", "static")),
                leaf(PsiElement.class, "; }")),
           leaf(PsiElement.class, "}")));

    // The parser answers null to any text, so the unchanged text after this call is all that is
    // checked.
    ExtensionPointName.<Object>create("com.intellij.refactoring.introduceConstantHandler").findExtension(PhpIntroduceConstantHandler.class)
      .invoke(file.getProject(), editor(file.getText().indexOf("static")), file, id -> null);
    assertEquals("class Cart { function tax() { return static::RATE; }}", file.getText());
  }
}
