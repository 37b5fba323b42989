// Stand-in for the JavaScript plug-in's JSFieldVariable: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;

public interface JSFieldVariable extends JSAttributeListOwner, JSTypeDeclarationOwner, JSPsiElementBase {
  boolean hasInitializer();
}
