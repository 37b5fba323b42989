// Stand-in for the PHP plug-in's PhpReplaceQuotesIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions;

public class PhpReplaceQuotesIntention {
  /** Whether the element is the token of a single- or double-quoted string literal. */
  public static boolean isStringLiteral(com.intellij.psi.PsiElement element) {
    return com.jetbrains.php.lang.psi.PhpPsiUtil.isOfType(element, com.jetbrains.php.lang.lexer.PhpTokenTypes.STRING_LITERAL) ||
           com.jetbrains.php.lang.psi.PhpPsiUtil.isOfType(element, com.jetbrains.php.lang.lexer.PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);
  }

  public static com.jetbrains.php.lang.psi.elements.StringLiteralExpression createLiteralWithChangedQuotes(
    com.jetbrains.php.lang.psi.elements.StringLiteralExpression literal) {
    return null;
  }
}
