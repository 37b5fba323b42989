// Stand-in for the PHP plug-in's PhpMethodDescriptor: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.lang.psi.elements.Function;

import java.util.ArrayList;
import java.util.List;

public class PhpMethodDescriptor {
  private final Function myFunction;

  public PhpMethodDescriptor(Function function) {
    myFunction = function;
  }

  public String getName() {
    return myFunction.getName();
  }

  public List<PhpParameterInfo> getParameters() {
    return new ArrayList<>();
  }

  public String getVisibility() {
    return null;
  }

  public String getReturnTypeText() {
    return null;
  }
}
