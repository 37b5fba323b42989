package com.jetbrains.php.refactoring.introduce;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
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
    ASTNode fields = () -> PhpElementTypes.CLASS_FIELDS;
    PhpFile file = node(PhpFile.class, values("getProject", project(text -> text.contains("$this->")
      ? leaf(FieldReference.class, text.substring(text.indexOf("$this->"), text.indexOf("\n}}")))
      : leaf(PhpPsiElement.class, text.substring(text.indexOf('\n') + 1, text.indexOf(';') + 1), "getNode", fields))),
      node(PhpClass.class, values("getName", "Cart"), leaf(PsiElement.class, "class Cart { "),
           node(Method.class, values("getName", "total", "getNode", method),
                leaf(PsiElement.class, "function total() { return $this->sum * "), leaf(PhpExpression.class, "0.2"), leaf(PsiElement.class, "; }")),
           node(Method.class, values("getName", "tax", "getNode", method),
                leaf(PsiElement.class, "function tax() { return "), leaf(PhpExpression.class, "0.2"), leaf(PsiElement.class, "; }")),
           leaf(PsiElement.class, "}")));

    ExtensionPointName.<Object>create("com.intellij.refactoring.introduceFieldHandler").findExtension(PhpIntroduceFieldHandler.class)
      .invoke(file.getProject(), editor(file.getText().indexOf("0.2")), file, id -> null);
    assertEquals("class Cart { private $value  = 0.2;" +
                 "function total() { return $this->sum * $this->value; }function tax() { return $this->value; }}", file.getText());
  }
}
