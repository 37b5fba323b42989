package com.jetbrains.php.lang.intentions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.strings.PhpConvertConcatenationToInterpolationIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static org.junit.Assert.*;

public class PhpStringAndFieldIntentionsTest {
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();

  private static <T> T intention(Class<T> type) {
    return ExtensionPointName.<Object>create("com.intellij.intentionAction").findExtension(type);
  }

  @Test(timeout = 10000)
  public void concatenationOfTextAndVariableOffersInterpolation() {
    // 'Hello ' . $name, the caret in 'Hello '.
    Map<String, Object> hello = new HashMap<>();
    Map<String, Object> name = new HashMap<>(Map.of("getName", "name"));
    BinaryExpression concatenation = fake(BinaryExpression.class, Map.of(
      "getOperationType", PhpTokenTypes.opCONCAT,
      "getLeftOperand", fake(StringLiteralExpression.class, hello),
      "getRightOperand", fake(Variable.class, name)));
    hello.put("getParent", concatenation);
    name.put("getParent", concatenation);
    PsiElement caret = fake(PsiElement.class, Map.of("getParent", concatenation.getLeftOperand()));

    PhpConvertConcatenationToInterpolationIntention intention = intention(PhpConvertConcatenationToInterpolationIntention.class);
    assertTrue(intention.isAvailable(PROJECT, null, caret));
    assertEquals(PhpConvertConcatenationToInterpolationIntention.INTERPOLATION_FIX_NAME, intention.getText());
  }

  @Test
  public void declareFieldIsOfferedOnlyForAFieldNothingDeclares() {
    // class Counter { function add() { $this->count++; } }, the caret in "count".
    PhpClass counter = fake(PhpClass.class, Map.of("getName", "Counter"));
    Map<String, Object> reference = new HashMap<>(Map.of("getName", "count", "getParent", counter));
    PsiElement caret = fake(PsiElement.class, Map.of("getParent", fake(FieldReference.class, reference)));

    PhpDeclareFieldIntention intention = intention(PhpDeclareFieldIntention.class);
    assertTrue(intention.isAvailable(PROJECT, null, caret));
    reference.put("resolve", fake(Field.class, Map.of("getName", "count")));
    assertFalse(intention.isAvailable(PROJECT, null, caret));
  }
}
