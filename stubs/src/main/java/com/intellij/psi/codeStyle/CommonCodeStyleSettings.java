// Stand-in for the host platform's CommonCodeStyleSettings: only the members this code base calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Spacing flags all start false here, while the platform starts several, such as
 * SPACE_AFTER_COMMA, as true.
 */
public class CommonCodeStyleSettings implements Cloneable {
  public boolean SPACE_BEFORE_CLASS_LBRACE;
  public boolean SPACE_BEFORE_CATCH_LBRACE;
  public boolean SPACE_BEFORE_ELSE_LBRACE;
  public boolean SPACE_BEFORE_FINALLY_LBRACE;
  public boolean SPACE_BEFORE_FOR_LBRACE;
  public boolean SPACE_BEFORE_IF_LBRACE;
  public boolean SPACE_BEFORE_METHOD_LBRACE;
  public boolean SPACE_BEFORE_SWITCH_LBRACE;
  public boolean SPACE_BEFORE_TRY_LBRACE;
  public boolean SPACE_BEFORE_WHILE_LBRACE;
  public boolean SPACE_BEFORE_DO_LBRACE;
  public boolean SPACE_BEFORE_FOR_PARENTHESES;
  public boolean SPACE_BEFORE_SWITCH_PARENTHESES;
  public boolean SPACE_BEFORE_IF_PARENTHESES;
  public boolean SPACE_BEFORE_WHILE_PARENTHESES;
  public boolean SPACE_BEFORE_CATCH_PARENTHESES;
  public boolean SPACE_BEFORE_WHILE_KEYWORD;
  public boolean SPACE_BEFORE_ELSE_KEYWORD;
  public boolean SPACE_BEFORE_CATCH_KEYWORD;
  public boolean SPACE_BEFORE_FINALLY_KEYWORD;
  public boolean SPACE_BEFORE_METHOD_PARENTHESES;
  public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS;
  public boolean SPACE_AROUND_LOGICAL_OPERATORS;
  public boolean SPACE_AROUND_EQUALITY_OPERATORS;
  public boolean SPACE_AROUND_RELATIONAL_OPERATORS;
  public boolean SPACE_AROUND_BITWISE_OPERATORS;
  public boolean SPACE_AROUND_ADDITIVE_OPERATORS;
  public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS;
  public boolean SPACE_AROUND_SHIFT_OPERATORS;
  public boolean SPACE_AFTER_COMMA;
  public boolean KEEP_SIMPLE_BLOCKS_IN_ONE_LINE;
  public boolean KEEP_SIMPLE_METHODS_IN_ONE_LINE;
  public boolean TERNARY_OPERATION_SIGNS_ON_NEXT_LINE;
  public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES;
  public boolean SPACE_AROUND_UNARY_OPERATOR;
  public boolean SPACE_WITHIN_METHOD_PARENTHESES;
  public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES;
  public boolean SPACE_WITHIN_IF_PARENTHESES;
  public boolean SPACE_WITHIN_FOR_PARENTHESES;
  public boolean SPACE_WITHIN_WHILE_PARENTHESES;
  public boolean SPACE_WITHIN_CATCH_PARENTHESES;
  public boolean SPACE_WITHIN_SWITCH_PARENTHESES;
  public boolean SPACE_AFTER_QUEST;
  public boolean SPACE_BEFORE_QUEST;
  public boolean SPACE_BEFORE_COLON;
  public boolean SPACE_AFTER_COLON;
  public boolean SPACE_BEFORE_COMMA;
  public boolean SPACE_BEFORE_SEMICOLON;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  private IndentOptions myIndentOptions = new IndentOptions();

  /**
   * The language is ignored here, while the platform keeps it with the settings.
   */
  public CommonCodeStyleSettings(@NotNull Language language) {
  }

  @Nullable
  public IndentOptions getIndentOptions() {
    // Never null here, while the platform can give null when no indent options were set up.
    return myIndentOptions;
  }

  /** A copy with its own indent options. */
  @Override
  public CommonCodeStyleSettings clone() {
    try {
      CommonCodeStyleSettings copy = (CommonCodeStyleSettings)super.clone();
      copy.myIndentOptions = myIndentOptions.clone();
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public static class IndentOptions implements Cloneable {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;

    @Override
    public IndentOptions clone() {
      try {
        return (IndentOptions)super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
