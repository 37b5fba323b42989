// Stand-in for the JavaScript plug-in's JSParameterList: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSParameterList extends JSElement {
  JSParameterListElement[] getParameters_2();
}
