// Stand-in for the JavaScript plug-in's JSTypeDeclarationOwner: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSTypeDeclarationOwner extends JSElement {
  JSType getJSType();
}
