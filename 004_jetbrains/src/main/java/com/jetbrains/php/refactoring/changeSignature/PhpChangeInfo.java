package com.jetbrains.php.refactoring.changeSignature;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a signature change makes of a function: its new parameters and visibility. The callers keep
 * the name and return type, propagate to no other method and ask for no delegate.
 */
public class PhpChangeInfo {
  private final PhpMethodDescriptor myMethod;
  private final PhpParameterInfo[] myNewParameters;
  private final String myNewVisibility;

  public PhpChangeInfo(@NotNull PhpMethodDescriptor method, PhpParameterInfo @NotNull [] newParameters, @Nullable String newVisibility,
                       String newName, String newReturnType, Set<?> propagatedMethods, boolean generateDelegate) {
    myMethod = method;
    myNewParameters = newParameters;
    myNewVisibility = newVisibility;
  }

  @NotNull
  public PhpMethodDescriptor getMethod() {
    return myMethod;
  }

  public PhpParameterInfo @NotNull [] getNewParameters() {
    return myNewParameters;
  }

  @Nullable
  public String getNewVisibility() {
    return myNewVisibility;
  }
}
