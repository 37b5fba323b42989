// Stand-in for the JavaScript plug-in's TypeScriptTypeParameterList: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameterList extends JSElement {
  TypeScriptTypeParameter[] getTypeParameters();
}
