// Stand-in for the PHP plug-in's PhpHeredocToStringIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions.stringDoc;

public class PhpHeredocToStringIntention {
  /** A nowdoc is a heredoc whose opening label is quoted: <<<'EOT'. */
  public static boolean isNowdoc(com.jetbrains.php.lang.psi.elements.StringLiteralExpression literal) {
    String text = literal.getText();
    return text != null && text.matches("(?s)<<<[ \\t]*'.*");
  }
}
