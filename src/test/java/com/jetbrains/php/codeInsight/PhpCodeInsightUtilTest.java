/*
 * Checks how a fully qualified name is shortened against one import, given the name, the imported
 * name, an optional alias and a flag. If the import is the class itself, the result is the short
 * name or the alias, and a trailing [] is kept. If the import is an enclosing namespace, the rest
 * of the name follows that namespace's last segment or the alias. If the import covers nothing,
 * the result is null.
 */
package com.jetbrains.php.codeInsight;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PhpCodeInsightUtilTest {
  @Test
  public void importOfTheClassItself() {
    assertEquals("C", PhpCodeInsightUtil.createQualifiedName("\\A\\B\\C", "\\A\\B\\C", null, true));
    assertEquals("X", PhpCodeInsightUtil.createQualifiedName("\\A\\B\\C", "\\A\\B\\C", "X", true));
    assertEquals("F[]", PhpCodeInsightUtil.createQualifiedName("\\A\\Foo[]", "\\A\\Foo", "F", true));
    // The same class-itself import with the flag false gives null even though an alias is present.
    assertNull(PhpCodeInsightUtil.createQualifiedName("\\A\\B\\C", "\\A\\B\\C", "X", false));
  }

  @Test
  public void importOfAnEnclosingNamespace() {
    assertEquals("B\\C\\D", PhpCodeInsightUtil.createQualifiedName("\\A\\B\\C\\D", "\\A\\B", null, true));
    assertEquals("X\\C\\D", PhpCodeInsightUtil.createQualifiedName("\\A\\B\\C\\D", "\\A\\B", "X", true));
  }

  @Test
  public void importThatCoversNothing() {
    // \A\B does not cover \A\BC, because B has to match a whole segment rather than a prefix of
    // BC.
    assertNull(PhpCodeInsightUtil.createQualifiedName("\\A\\BC", "\\A\\B", null, true));
    assertNull(PhpCodeInsightUtil.createQualifiedName("\\Other\\C", "\\A\\B", null, true));
  }
}
