/*
 * Carries the make static choices from the handler through the dialog to the processor. These are
 * the target method, whether the object is passed and under which parameter name, and whether
 * fields are passed and which ones. Nothing is validated or copied, so the field list is shared
 * with whoever built it and the object name may be null.
 */
package com.jetbrains.php.refactoring.makeStatic;

import com.jetbrains.php.lang.psi.elements.Method;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The choices of the make static refactoring: whether the method gets the object as a parameter,
 * the selected fields as parameters, or both.
 */
public class PhpMakeStaticSettings {
  private final Method myMethod;
  private final boolean myPassedByObject;
  private final String myObjectName;
  private final boolean myPassedByFields;
  /**
   * This list is read only when passing by fields is set. Each entry becomes a parameter named
   * after the field, and the call passes the object's field of that name.
   */
  private final List<PhpMakeStaticParameterInfo> mySelectedParameterInfos;

  public PhpMakeStaticSettings(@NotNull Method method, boolean passedByObject, String objectName, boolean passedByFields,
                               @NotNull List<PhpMakeStaticParameterInfo> selectedParameterInfos) {
    myMethod = method;
    myPassedByObject = passedByObject;
    myObjectName = objectName;
    myPassedByFields = passedByFields;
    mySelectedParameterInfos = selectedParameterInfos;
  }

  @NotNull
  public Method getMethod() {
    return myMethod;
  }

  public boolean isPassedByObject() {
    return myPassedByObject;
  }

  public String getObjectName() {
    return myObjectName;
  }

  public boolean isPassedByFields() {
    return myPassedByFields;
  }

  @NotNull
  public List<PhpMakeStaticParameterInfo> getSelectedParameterInfos() {
    return mySelectedParameterInfos;
  }
}
