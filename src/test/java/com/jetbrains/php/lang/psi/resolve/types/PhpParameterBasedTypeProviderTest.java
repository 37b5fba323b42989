/*
 * Checks the PHP type provider registered under the typeProvider3 extension point on fake array
 * accesses of the form $this->field[index]. A Variable index must give one composed signature
 * built from the field's and the key's signatures. A field typed as an array of \User must give
 * the element type \User.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static org.junit.Assert.*;

public class PhpParameterBasedTypeProviderTest {
  /** $this->field[index], the field's reference having the signature. */
  private static ArrayAccessExpression access(String fieldSignature, PhpPsiElement index) {
    return fake(ArrayAccessExpression.class, Map.of("getValue", fake(FieldReference.class, Map.of("getSignature", fieldSignature)),
                                                    "getIndex", fake(ArrayIndex.class, Map.of("getValue", index))));
  }

  @Test
  public void anArrayAccessByAVariableDefersToTheMetaSignatureAndAPluralFieldGivesItsElementType() {
    // The provider is looked up by its class among the registered extensions, not constructed
    // here.
    PhpParameterBasedTypeProvider provider =
      ExtensionPointName.<Object>create("com.jetbrains.php.typeProvider3").findExtension(PhpParameterBasedTypeProvider.class);
    Variable key = fake(Variable.class, Map.of("getSignature", "#C\\Key"));
    // With a Variable key, the single expected type is the field signature followed by the key's
    // signature, joined by a dot behind a prefix.
    assertEquals(Set.of("#π#P#C\\App.cfg.#C\\Key"), provider.getType(access("#P#C\\App.cfg", key)).getTypes());
    // The index is a plain PhpPsiElement and the field type ends in [], so the expected type is
    // \User with the brackets dropped.
    assertEquals(Set.of("\\User"), provider.getType(access("\\User[]", fake(PhpPsiElement.class, Map.of()))).getTypes());
  }
}
