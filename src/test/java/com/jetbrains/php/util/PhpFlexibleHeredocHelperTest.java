/*
 * Checks that validateEndTagIndent returns the bundle's mixed-tab-and-space message for an indent
 * holding both characters, and null for an indent made only of spaces.
 */
package com.jetbrains.php.util;

import com.jetbrains.php.PhpBundle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PhpFlexibleHeredocHelperTest {
  @Test
  public void endTagIndentMixingTabsAndSpacesIsReportedAndAPureOneIsNot() {
    assertEquals(PhpBundle.message("php.annotator.heredoc.indent.validation.mixed.space.and.tab.characters"),
                 PhpFlexibleHeredocHelper.validateEndTagIndent("  \t"));
    assertNull(PhpFlexibleHeredocHelper.validateEndTagIndent("    "));
  }
}
