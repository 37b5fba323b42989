// Stand-in for the JavaScript plug-in's JSReferenceList: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceList extends JSElement {
  String[] getReferenceTexts();
}
