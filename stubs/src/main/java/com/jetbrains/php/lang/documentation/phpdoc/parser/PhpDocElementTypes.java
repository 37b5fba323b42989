// Stand-in for the PHP plug-in's PhpDocElementTypes: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.parser;

/**
 * The null language gives Language.ANY here, whereas the PHP plug-in's PHPDoc element types belong
 * to PHP.
 */
public class PhpDocElementTypes {
  public static final com.intellij.psi.tree.IElementType DOC_COMMENT = new com.intellij.psi.tree.IElementType("DOC_COMMENT", null);
  public static final com.intellij.psi.tree.IElementType phpDocAttributeList = new com.intellij.psi.tree.IElementType("phpDocAttributeList", null);
  public static final com.intellij.psi.tree.IElementType phpDocMethodType = new com.intellij.psi.tree.IElementType("phpDocMethodType", null);
  public static final com.intellij.psi.tree.IElementType phpDocRef = new com.intellij.psi.tree.IElementType("phpDocRef", null);
  public static final com.intellij.psi.tree.IElementType phpDocSpecialTag = new com.intellij.psi.tree.IElementType("phpDocSpecialTag", null);
  public static final com.intellij.psi.tree.IElementType phpDocTagValue = new com.intellij.psi.tree.IElementType("phpDocTagValue", null);
  public static final com.intellij.psi.tree.IElementType phpDocType = new com.intellij.psi.tree.IElementType("phpDocType", null);
  public static final com.intellij.psi.tree.IElementType phpDocVariable = new com.intellij.psi.tree.IElementType("phpDocVariable", null);
}
