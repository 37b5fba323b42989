// Stand-in for the host platform's CodeStyleSettings: only the members this code base calls.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
}
