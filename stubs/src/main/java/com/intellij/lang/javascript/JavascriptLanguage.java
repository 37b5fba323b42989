// Stand-in for the JavaScript plug-in's JavascriptLanguage: only the members this code base calls.
package com.intellij.lang.javascript;

public class JavascriptLanguage {
}
