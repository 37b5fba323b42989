// Stand-in for the JavaScript plug-in's JSBundle: only the members this code base calls.
package com.intellij.lang.javascript;

public class JSBundle {
}
