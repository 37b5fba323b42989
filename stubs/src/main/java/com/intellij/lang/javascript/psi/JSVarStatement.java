// Stand-in for the JavaScript plug-in's JSVarStatement: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSElement {
  VarKeyword getVarKeyword();

  enum VarKeyword {
    VAR("var"), LET("let"), CONST("const");

    private final String myText;

    VarKeyword(String text) {
      myText = text;
    }

    public String getText() {
      return myText;
    }
  }
}
