// Stand-in for the JavaScript plug-in's JSXHarmonyLanguageDialect: only the members this code base calls.
package com.intellij.lang.javascript.dialects;

public class JSXHarmonyLanguageDialect {
}
