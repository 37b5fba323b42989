// Stand-in for the JavaScript plug-in's JSTokenTypes: only the members this code base calls.
package com.intellij.lang.javascript;

public class JSTokenTypes {
}
