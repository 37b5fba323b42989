// Stand-in for the host platform's PsiNavigationSupport: only the members this code base calls.
package com.intellij.ide.util;

public class PsiNavigationSupport {
}
