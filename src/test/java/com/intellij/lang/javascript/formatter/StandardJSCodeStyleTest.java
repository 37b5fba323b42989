/*
 * Checks that installing the standard JavaScript style on the default project sets the JavaScript
 * indent and tab size to 2. It also checks that double quotes and semicolons after statements are
 * turned off in the custom JavaScript settings, and that the install check then reports true.
 */
package com.intellij.lang.javascript.formatter;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StandardJSCodeStyleTest {
  @Test
  public void installLeavesProjectSettingsWithTwoSpacesSingleQuotesAndNoSemicolons() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    // Install runs first because every assertion below reads the project's settings as they stand
    // after it.
    StandardJSCodeStyle.install(project);

    CodeStyleSettings settings = CodeStyle.getSettings(project);
    CommonCodeStyleSettings.IndentOptions indent = settings.getCommonSettings(JavascriptLanguage.INSTANCE).getIndentOptions();
    assertEquals(2, indent.INDENT_SIZE);
    assertEquals(2, indent.TAB_SIZE);
    JSCodeStyleSettings jsSettings = settings.getCustomSettings(JSCodeStyleSettings.class);
    assertFalse(jsSettings.USE_DOUBLE_QUOTES);
    assertFalse(jsSettings.USE_SEMICOLON_AFTER_STATEMENT);
    // The install check is asserted last, once the settings it reflects are in place.
    assertTrue(StandardJSCodeStyle.isInstalled(project));
  }
}
