// Stand-in for the host platform's SuggestedNameInfo: only the members this code base calls.
package com.intellij.psi.codeStyle;

public class SuggestedNameInfo {
}
