/*
 * Holds the "JavaScript Standard Style" preset. apply writes 2-space indentation, single quotes,
 * no semicolons and a fixed spacing scheme into the JavaScript common and custom settings of a
 * CodeStyleSettings object. install runs apply on the project's code style through
 * JSCodeStyleUtil.updateProjectCodeStyle, using the instance registered under
 * PredefinedCodeStyle.EP_NAME. isInstalled reads the project's current settings and compares a
 * subset of the values apply writes, to tell whether the preset appears to be in effect.
 */
package com.intellij.lang.javascript.formatter;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;

import org.jetbrains.annotations.NotNull;

public class StandardJSCodeStyle extends PredefinedCodeStyle {
  public StandardJSCodeStyle() {
    // The display name and language under which this preset is registered.
    super("JavaScript Standard Style", JavascriptLanguage.INSTANCE);
  }

  @Override
  public void apply(CodeStyleSettings settings) {
    // Both setting objects come from the passed-in CodeStyleSettings, so every write below changes
    // that object in place and nothing is returned.
    CommonCodeStyleSettings commonSettings = settings.getCommonSettings(JavascriptLanguage.INSTANCE);
    JSCodeStyleSettings jsSettings = settings.getCustomSettings(JSCodeStyleSettings.class);

    final CommonCodeStyleSettings.IndentOptions options = commonSettings.getIndentOptions();
    // Without indent options the method exits before writing any field, leaving the settings
    // unchanged; isInstalled returns false in the same case.
    if (options == null) return;
    options.CONTINUATION_INDENT_SIZE = 2;
    options.INDENT_SIZE = 2;
    options.TAB_SIZE = 2;
    // Indentation uses spaces only, two per level, and continuation lines also indent by two.
    options.USE_TAB_CHARACTER = false;

    jsSettings.USE_DOUBLE_QUOTES = false;
    // Single quotes are selected together with the FORCE_QUOTE_STYlE flag; isInstalled tests both
    // values.
    jsSettings.FORCE_QUOTE_STYlE = true;

    commonSettings.SPACE_BEFORE_CATCH_LBRACE = true;
    commonSettings.SPACE_BEFORE_ELSE_LBRACE = true;
    commonSettings.SPACE_BEFORE_FINALLY_LBRACE = true;
    commonSettings.SPACE_BEFORE_FOR_LBRACE = true;
    commonSettings.SPACE_BEFORE_IF_LBRACE = true;
    commonSettings.SPACE_BEFORE_METHOD_LBRACE = true;
    commonSettings.SPACE_BEFORE_SWITCH_LBRACE = true;
    commonSettings.SPACE_BEFORE_TRY_LBRACE = true;
    commonSettings.SPACE_BEFORE_WHILE_LBRACE = true;
    commonSettings.SPACE_BEFORE_DO_LBRACE = true;

    commonSettings.SPACE_BEFORE_FOR_PARENTHESES = true;
    commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES = true;
    commonSettings.SPACE_BEFORE_IF_PARENTHESES = true;
    commonSettings.SPACE_BEFORE_WHILE_PARENTHESES = true;
    commonSettings.SPACE_BEFORE_CATCH_PARENTHESES = true;

    commonSettings.SPACE_BEFORE_WHILE_KEYWORD = true;
    commonSettings.SPACE_BEFORE_ELSE_KEYWORD = true;
    commonSettings.SPACE_BEFORE_CATCH_KEYWORD = true;
    commonSettings.SPACE_BEFORE_FINALLY_KEYWORD = true;

    jsSettings.SPACE_BEFORE_FUNCTION_LEFT_PARENTH = true;
    // Function declarations get a space before the parameter list, as in "function foo () {}",
    // while calls stay "foo()" because SPACE_BEFORE_METHOD_CALL_PARENTHESES is set false further
    // down.
    commonSettings.SPACE_BEFORE_METHOD_PARENTHESES = true;

    commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
    commonSettings.SPACE_AROUND_LOGICAL_OPERATORS = true;
    commonSettings.SPACE_AROUND_EQUALITY_OPERATORS = true;
    commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS = true;
    commonSettings.SPACE_AROUND_BITWISE_OPERATORS = true;
    commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS = true;
    commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
    commonSettings.SPACE_AROUND_SHIFT_OPERATORS = true;

    jsSettings.SPACE_AROUND_ARROW_FUNCTION_OPERATOR = true;

    commonSettings.SPACE_AFTER_COMMA = true;

    commonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE = true;
    commonSettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE = true;

    commonSettings.KEEP_BLANK_LINES_IN_CODE = 1;
    // At most one blank line is kept inside code, and the ternary signs go at the start of the
    // wrapped line.
    commonSettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = true;

    jsSettings.USE_SEMICOLON_AFTER_STATEMENT = false;
    // Statements end without semicolons, with the same pairing of choice and force flag as the
    // quote settings.
    jsSettings.FORCE_SEMICOLON_STYLE = true;
    jsSettings.SPACES_WITHIN_IMPORTS = true;

    commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
    commonSettings.SPACE_AROUND_UNARY_OPERATOR = false;
    jsSettings.SPACE_WITHIN_ARRAY_INITIALIZER_BRACKETS = false;

    commonSettings.SPACE_WITHIN_METHOD_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_IF_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_FOR_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_WHILE_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_CATCH_PARENTHESES = false;
    commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES = false;

    jsSettings.SPACES_WITHIN_OBJECT_LITERAL_BRACES = false;

    commonSettings.SPACE_AFTER_QUEST = true;
    commonSettings.SPACE_BEFORE_QUEST = true;
    commonSettings.SPACE_BEFORE_COLON = true;
    // The ternary colon gets a space on both sides, as in "a ? b : c", while object-literal
    // property colons get a space only after, as in "{a: 1}".
    commonSettings.SPACE_AFTER_COLON = true;
    commonSettings.SPACE_BEFORE_COMMA = false;
    commonSettings.SPACE_BEFORE_SEMICOLON = false;

    jsSettings.SPACE_BEFORE_PROPERTY_COLON = false;
    jsSettings.SPACE_AFTER_PROPERTY_COLON = true;
    jsSettings.SPACE_BEFORE_GENERATOR_MULT = true;
    jsSettings.SPACE_AFTER_GENERATOR_MULT = true;

    // This overrides the false written earlier in this method, so object literal braces end up
    // with inner spaces, as in "{ a: 1 }"; isInstalled expects this true value.
    jsSettings.SPACES_WITHIN_OBJECT_LITERAL_BRACES = true;
  }

  public static void install(@NotNull Project project) {
    final CodeStyleSettings previousSettings = CodeStyle.getSettings(project);
    final CodeStyleSettings newSettings = previousSettings.clone();

    JSCodeStyleUtil.updateProjectCodeStyle(project, projectSettings -> {
      StandardJSCodeStyle predefinedCodeStyle =
        (StandardJSCodeStyle)PredefinedCodeStyle.EP_NAME.findExtension(StandardJSCodeStyle.class);
      // apply mutates the project settings that the update callback supplies.
      predefinedCodeStyle.apply(projectSettings);
    });
  }

  public static boolean isInstalled(@NotNull Project project) {
    CodeStyleSettings codeStyleSettings = CodeStyle.getSettings(project);
    CommonCodeStyleSettings commonSettings = codeStyleSettings.getCommonSettings(JavascriptLanguage.INSTANCE);
    JSCodeStyleSettings jsSettings = codeStyleSettings.getCustomSettings(JSCodeStyleSettings.class);
    CommonCodeStyleSettings.IndentOptions indentOptions = commonSettings.getIndentOptions();
    if (indentOptions == null) return false;
    // Only these values are compared. The operator-spacing, within-parentheses and generator flags
    // that apply writes are not checked, so a project that differs only in those still counts as
    // installed.
    return indentOptions.CONTINUATION_INDENT_SIZE == 2
           && indentOptions.INDENT_SIZE == 2
           && indentOptions.TAB_SIZE == 2
           && !jsSettings.USE_DOUBLE_QUOTES
           && jsSettings.FORCE_QUOTE_STYlE
           && commonSettings.SPACE_BEFORE_METHOD_PARENTHESES
           && commonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE
           && commonSettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE
           && commonSettings.KEEP_BLANK_LINES_IN_CODE == 1
           && commonSettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE
           && !jsSettings.USE_SEMICOLON_AFTER_STATEMENT
           && jsSettings.SPACE_BEFORE_FUNCTION_LEFT_PARENTH
           && jsSettings.FORCE_SEMICOLON_STYLE
           && jsSettings.SPACES_WITHIN_IMPORTS
           && jsSettings.SPACES_WITHIN_OBJECT_LITERAL_BRACES;
  }
}
