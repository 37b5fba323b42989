// Stand-in for the JavaScript plug-in's JSField: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSField extends JSVariable {
}
