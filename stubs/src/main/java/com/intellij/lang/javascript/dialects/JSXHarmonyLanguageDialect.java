// Stand-in for the JavaScript plug-in's JSXHarmonyLanguageDialect: only the members this code base calls.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class JSXHarmonyLanguageDialect {
  public static boolean areReferencesResolvedOrEmpty(@NotNull JSXmlLiteralExpression expression) {
    return true;
  }
}
