// Stand-in for the PHP plug-in's PhpFormatterUtil: only the members this code base calls.
package com.jetbrains.php.lang.formatter;

public class PhpFormatterUtil {

  public static boolean isModifier(com.intellij.psi.tree.IElementType type) {
    return com.jetbrains.php.lang.lexer.PhpTokenTypes.tsMODIFIERS.contains(type);
  }
}
