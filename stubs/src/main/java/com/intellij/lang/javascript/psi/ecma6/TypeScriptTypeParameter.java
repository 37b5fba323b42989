// Stand-in for the JavaScript plug-in's TypeScriptTypeParameter: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

public interface TypeScriptTypeParameter extends JSElement {
  JSTypeSubstitutor.JSTypeGenericId getGenericId();
}
