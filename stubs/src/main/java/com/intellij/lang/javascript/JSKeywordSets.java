// Stand-in for the JavaScript plug-in's JSKeywordSets: only the members this code base calls.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public class JSKeywordSets {
  public static final TokenSet IDENTIFIER_NAMES = TokenSet.create(JSTokenTypes.IDENTIFIER);
}
