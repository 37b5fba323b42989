// Stand-in for the JavaScript plug-in's JSCodeStyleSettings: only the members this code base calls.
package com.intellij.lang.javascript.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Public boolean formatting flags with fixed starting values, registered as JSCodeStyleSettings in
 * the given container.
 */
public class JSCodeStyleSettings extends CustomCodeStyleSettings {
  public boolean USE_DOUBLE_QUOTES = true;
  public boolean FORCE_QUOTE_STYlE = false;
  public boolean USE_SEMICOLON_AFTER_STATEMENT = true;
  public boolean FORCE_SEMICOLON_STYLE = false;
  public boolean SPACE_BEFORE_FUNCTION_LEFT_PARENTH = false;
  public boolean SPACE_AROUND_ARROW_FUNCTION_OPERATOR = false;
  public boolean SPACES_WITHIN_IMPORTS = false;
  public boolean SPACE_WITHIN_ARRAY_INITIALIZER_BRACKETS = false;
  public boolean SPACES_WITHIN_OBJECT_LITERAL_BRACES = false;
  public boolean SPACE_BEFORE_PROPERTY_COLON = false;
  public boolean SPACE_AFTER_PROPERTY_COLON = false;
  public boolean SPACE_BEFORE_GENERATOR_MULT = false;
  public boolean SPACE_AFTER_GENERATOR_MULT = false;

  public JSCodeStyleSettings(@NotNull CodeStyleSettings container) {
    super("JSCodeStyleSettings", container);
  }
}
