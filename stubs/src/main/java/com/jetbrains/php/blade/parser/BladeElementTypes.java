// Stand-in for the PHP plug-in's BladeElementTypes: only the members this code base calls.
package com.jetbrains.php.blade.parser;

import com.intellij.psi.tree.IElementType;
public interface BladeElementTypes {
  IElementType TEXT_BLOCK = new IElementType("TEXT_BLOCK", null);
  IElementType ESCAPED_TEXT_BLOCK = new IElementType("ESCAPED_TEXT_BLOCK", null);
  IElementType RAW_TEXT_BLOCK = new IElementType("RAW_TEXT_BLOCK", null);
}
