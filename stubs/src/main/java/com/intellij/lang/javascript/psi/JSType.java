// Stand-in for the JavaScript plug-in's JSType: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSType {
  boolean isTypeScript();
  String getTypeText(TypeTextFormat format);

  enum TypeTextFormat { PRESENTABLE, CODE }
}
