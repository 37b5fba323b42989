// Stand-in for the Smarty plug-in's SmartyElementTypes: only the members this code base calls.
package com.jetbrains.smarty.lang;

import com.intellij.psi.tree.IElementType;

public class SmartyElementTypes {
  public static final IElementType TEMPLATE_HTML_TEXT = new IElementType("TEMPLATE_HTML_TEXT", null);
}
