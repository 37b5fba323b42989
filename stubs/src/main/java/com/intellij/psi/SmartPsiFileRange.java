// Stand-in for the host platform's SmartPsiFileRange: only the members this code base calls.
package com.intellij.psi;

public class SmartPsiFileRange {
}
