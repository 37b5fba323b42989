// Stand-in for the PHP plug-in's PhpDocMarkdownUtil (Markdown in PHPDoc descriptions to HTML): only the members this
// code base calls. The stand-in leaves the text as it is.
package com.jetbrains.php.lang.documentation.phpdoc;

import org.jetbrains.annotations.NotNull;

public class PhpDocMarkdownUtil {
  @NotNull
  public static String markdown2Html(@NotNull String text) {
    return text;
  }
}
