// Stand-in for the PHP plug-in's PhpDocTokenTypes: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.lexer;

/**
 * A null language makes IElementType use Language.ANY, so these tokens report no PHP language,
 * unlike the PHP plug-in, whose PHPDoc token types belong to PHP.
 */
public class PhpDocTokenTypes {
  public static final com.intellij.psi.tree.IElementType DOC_COMMENT_END = new com.intellij.psi.tree.IElementType("DOC_COMMENT_END", null);
  public static final com.intellij.psi.tree.IElementType DOC_COMMENT_LEADING_ASTERISK = new com.intellij.psi.tree.IElementType("DOC_COMMENT_LEADING_ASTERISK", null);
  public static final com.intellij.psi.tree.IElementType DOC_COMMENT_START = new com.intellij.psi.tree.IElementType("DOC_COMMENT_START", null);
  public static final com.intellij.psi.tree.IElementType DOC_IDENTIFIER = new com.intellij.psi.tree.IElementType("DOC_IDENTIFIER", null);
  public static final com.intellij.psi.tree.IElementType DOC_LBRACE = new com.intellij.psi.tree.IElementType("DOC_LBRACE", null);
  public static final com.intellij.psi.tree.IElementType DOC_LEADING_ASTERISK = new com.intellij.psi.tree.IElementType("DOC_LEADING_ASTERISK", null);
  public static final com.intellij.psi.tree.IElementType DOC_PIPE = new com.intellij.psi.tree.IElementType("DOC_PIPE", null);
  public static final com.intellij.psi.tree.IElementType DOC_RBRACE = new com.intellij.psi.tree.IElementType("DOC_RBRACE", null);
  public static final com.intellij.psi.tree.IElementType DOC_STATIC = new com.intellij.psi.tree.IElementType("DOC_STATIC", null);
  public static final com.intellij.psi.tree.IElementType DOC_TAG_NAME = new com.intellij.psi.tree.IElementType("DOC_TAG_NAME", null);
  public static final com.intellij.psi.tree.IElementType DOC_TEXT = new com.intellij.psi.tree.IElementType("DOC_TEXT", null);
  public static final com.intellij.psi.tree.IElementType DOC_VARIABLE = new com.intellij.psi.tree.IElementType("DOC_VARIABLE", null);
}
