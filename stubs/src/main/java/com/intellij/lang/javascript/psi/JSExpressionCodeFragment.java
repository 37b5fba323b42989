// Stand-in for the JavaScript plug-in's JSExpressionCodeFragment: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSExpressionCodeFragment extends JSFile {
  void importElement(JSElement element);
}
