// Stand-in for the JavaScript plug-in's JSArrayType: only the members this code base calls.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
  class GenericArrayBuilder {
    public static JSType asArrayIfGenericType(JSType type) {
      return type;
    }
  }
}
