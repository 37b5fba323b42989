package com.jetbrains.php.util;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFlexibleHeredocHelper {

  /**
   * This function searches for <ENDTAG> in heredoc and extracts white space before the tag (e.g.: "  " in "heredoc\n  <ENDTAG" )
   *
   * Note: this function expects that passed heredoc is correct in a form:
   * $heredoc = <<<ENDTAG
   *   heredoc content
   *   with indentation
   *   ENDTAG;
   *
   * @param heredoc  The heredoc expression to get end tag indent from
   * @return indentation of end tag
   */
  @NotNull
  public static String getEndTagIndent(@NotNull StringLiteralExpression heredoc) {
    TextRange rangeInClosingTag = getEndTagIndentRangeInClosingTag(heredoc);
    if (rangeInClosingTag == null) {
      return "";
    }
    else {
      // Offsets index into the closing tag text. For example, "\n  END" with name END gives range
      // 1..3, so the indent is "  ".
      return heredoc.getLastChild().getText().substring(rangeInClosingTag.getStartOffset(), rangeInClosingTag.getEndOffset());
    }
  }

  /**
   * Validate indentation of given heredoc string.
   *
   * @param heredoc expression to validate.
   * @return a pair of TextRange (relative to heredoc.getText()) and string error message.
   * TextRange points to the part of the heredoc that broke indentation rules. null is returned when no errors are found.
   */
  @Nullable
  public static Pair<TextRange, String> validateHeredocIndentation(@NotNull StringLiteralExpression heredoc) {
    // A heredoc whose closing tag has no indent range is never reported.
    TextRange endTagIndentRangeInClosingTag = getEndTagIndentRangeInClosingTag(heredoc);
    if (endTagIndentRangeInClosingTag != null) {
      String endTagIndentString = getEndTagIndent(heredoc);

      String endTagIndentionError = validateEndTagIndent(endTagIndentString);
      String heredocText = heredoc.getText();

      // lines[0] is the opening "<<<TAG" line, and the last element is the closing tag line.
      String[] lines = heredocText.split("\n");
      if (endTagIndentionError != null) {
        // A mixed end tag indent is reported on the closing line.
        return new Pair<>(getIndentRangeInHeredoc(heredoc, heredocText, lines.length - 1), endTagIndentionError);
      }

      // Every line after the opening one must start with the end tag's indent.
      for (int i = 1; i < lines.length; i++) {
        if (!lines[i].startsWith(endTagIndentString)) {
          return new Pair<>(getIndentRangeInHeredoc(heredoc, heredocText, i), PhpBundle.message("php.annotator.heredoc.indent.validation.wrong.content.indent"));
        }
      }
    }
    return null;
  }

  /**
   * The range covers the text before the name, starting at 1 to skip the first character. Index 1
   * gives an empty range, so the indent is "". A missing name or index 0 gives null.
   */
  @Nullable
  private static TextRange getEndTagIndentRangeInClosingTag(@NotNull StringLiteralExpression heredoc) {
    assert heredoc.isHeredoc();
    PsiElement heredocClosingTag = heredoc.getLastChild();

    String name = heredoc.getName();
    if (name != null) {
      int index = heredocClosingTag.getText().indexOf(name);
      if (index >= 1) {
        return new TextRange(1, index);
      }
    }

    return null;
  }

  /*
   * Looks for the line with relative number `indentNumber` and returns its text range within heredocText.
   */
  @NotNull
  private static TextRange getIndentRangeInHeredoc(StringLiteralExpression heredoc, String heredocText, int indentNumber) {
    int indexOf = 0;
    for (int i = indentNumber; i > 0; i--) {
      indexOf = heredocText.indexOf("\n", indexOf + 1); // +1 to skip previously found "\n"
    }

    int endIndex = heredocText.indexOf("\n", indexOf + 1);
    // With no later newline, the range ends at the heredoc's text length.
    endIndex = (endIndex == -1) ? heredoc.getTextRange().shiftLeft(heredoc.getTextRange().getStartOffset()).getEndOffset() : endIndex;

    return new TextRange(indexOf, endIndex);
  }

  /**
   * @param endTagIndent string to validate
   * @return error message or null when endTagIndent is well-formed
   */
  @Nullable
  public static String validateEndTagIndent(@Nullable String endTagIndent) {
    // A null or empty indent is valid.
    if (endTagIndent == null || endTagIndent.isEmpty()) return null;

    // Every character must equal the first, so only a pure run of one character passes.
    char spaceType = endTagIndent.charAt(0);

    for (char it : endTagIndent.toCharArray()) {
      if (it != spaceType) {
        return PhpBundle.message("php.annotator.heredoc.indent.validation.mixed.space.and.tab.characters");
      }
    }

    return null;
  }
}
