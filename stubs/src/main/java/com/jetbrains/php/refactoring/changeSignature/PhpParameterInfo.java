// Stand-in for the PHP plug-in's PhpParameterInfo (a parameter of the change-signature refactoring): only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.lang.psi.elements.Parameter;

public class PhpParameterInfo {
  private final int myOldIndex;
  private String myName;
  private String myTypeText;

  public PhpParameterInfo(int oldIndex, String name) {
    myOldIndex = oldIndex;
    myName = name;
  }

  public PhpParameterInfo(int oldIndex, Parameter parameter) {
    this(oldIndex, parameter.getName());
  }

  public String getName() {
    return myName;
  }

  public String getTypeText() {
    return myTypeText;
  }

  public void setTypeText(String typeText) {
    myTypeText = typeText;
  }
}
