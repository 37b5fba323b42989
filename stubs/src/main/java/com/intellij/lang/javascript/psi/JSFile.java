// Stand-in for the JavaScript plug-in's JSFile: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public class JSFile {
}
