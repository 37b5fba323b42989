// Stand-in for the JavaScript plug-in's JSCompositeTypeImpl: only the members this code base calls.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSCompositeTypeImpl {
  public static JSType optimizeTypeIfComposite(JSType type) {
    return type;
  }
}
