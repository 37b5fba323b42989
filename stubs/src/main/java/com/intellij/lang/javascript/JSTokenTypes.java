// Stand-in for the JavaScript plug-in's JSTokenTypes: only the members this code base calls.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("JS:IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType XML_TAG_NAME = new IElementType("JS:XML_TAG_NAME", JavascriptLanguage.INSTANCE);
}
