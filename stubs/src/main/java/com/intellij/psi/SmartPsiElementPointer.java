// Stand-in for the host platform's SmartPsiElementPointer: only the members this code base calls.
package com.intellij.psi;

public class SmartPsiElementPointer {
}
