// Stand-in for the JavaScript plug-in's JSAttributeList: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeList extends JSElement {
  AccessType getAccessType();
  boolean hasModifier(ModifierType modifier);

  enum AccessType { PACKAGE_LOCAL, PUBLIC, PROTECTED, PRIVATE }

  enum ModifierType {
    STATIC("static"), ASYNC("async"), GENERATOR("*");

    public final String keyword;

    ModifierType(String keyword) {
      this.keyword = keyword;
    }
  }
}
