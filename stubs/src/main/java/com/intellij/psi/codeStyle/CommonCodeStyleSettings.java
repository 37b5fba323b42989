// Stand-in for the host platform's CommonCodeStyleSettings: only the members this code base calls.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
}
