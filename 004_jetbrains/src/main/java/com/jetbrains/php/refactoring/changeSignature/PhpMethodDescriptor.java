package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The signature of a function or method as it stands before a change.
 */
public class PhpMethodDescriptor {
  private final Function myFunction;

  public PhpMethodDescriptor(@NotNull Function function) {
    myFunction = function;
  }

  @NotNull
  public Function getFunction() {
    return myFunction;
  }

  public String getName() {
    return myFunction.getName();
  }

  /** The function's parameters, each at its own index; a new list at each call, which callers extend. */
  @NotNull
  public List<PhpParameterInfo> getParameters() {
    Parameter[] parameters = myFunction.getParameters();
    List<PhpParameterInfo> result = new ArrayList<>(parameters.length);
    for (int i = 0; i < parameters.length; i++) {
      result.add(new PhpParameterInfo(i, parameters[i]));
    }
    return result;
  }

  /** The method's access, e.g. "public"; null for a function. */
  @Nullable
  public String getVisibility() {
    return myFunction instanceof Method ? ((Method)myFunction).getModifier().getAccess().toString() : null;
  }

  /** The declared return type as written, or null when none is declared. */
  @Nullable
  public String getReturnTypeText() {
    PhpReturnType returnType = myFunction.getReturnType();
    return returnType == null ? null : returnType.getText();
  }
}
