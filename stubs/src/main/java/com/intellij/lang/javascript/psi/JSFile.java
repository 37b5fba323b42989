// Stand-in for the JavaScript plug-in's JSFile: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

public interface JSFile extends PsiFile, JSElement {
  boolean isCommonJSModule();
}
