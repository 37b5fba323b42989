package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;

/** Swaps a string literal's quotes, single for double and back, with the same value. */
public class PhpReplaceQuotesIntention {
  /** Whether the element is the token of a single- or double-quoted string literal. */
  public static boolean isStringLiteral(PsiElement element) {
    return PhpPsiUtil.isOfType(element, PhpTokenTypes.STRING_LITERAL) ||
           PhpPsiUtil.isOfType(element, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);
  }

  /**
   * The literal in the other quotes, its contents escaped for them: 'a "$b" \' \x' gives "a \"\$b\" ' \\x",
   * and back. Other escapes of a double-quoted string, such as \n, stay as they are written.
   */
  @NotNull
  public static StringLiteralExpression createLiteralWithChangedQuotes(@NotNull StringLiteralExpression literal) {
    boolean fromSingle = literal.isSingleQuote();
    String contents = literal.getContents();
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < contents.length(); i++) {
      char c = contents.charAt(i);
      char next = i + 1 < contents.length() ? contents.charAt(i + 1) : 0;
      if (fromSingle) {
        // In single quotes only \\ and \' are escapes; any other backslash stands for itself.
        if (c == '\\' && (next == '\\' || next == '\'')) {
          c = next;
          i++;
        }
        result.append(c == '\\' || c == '"' || c == '$' ? "\\" + c : String.valueOf(c));
      }
      else if (c == '\\' && (next == '"' || next == '$')) {
        result.append(next);
        i++;
      }
      else if (c == '\\' && next == '\\') {
        result.append("\\\\");
        i++;
      }
      else {
        result.append(c == '\'' ? "\\'" : c == '\\' && next == '\'' ? "\\\\" : String.valueOf(c));
      }
    }
    return PhpPsiElementFactory.createStringLiteralExpression(literal.getProject(), result.toString(), !fromSingle);
  }
}
