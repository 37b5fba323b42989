// Stand-in for the JavaScript plug-in's JSPsiImplUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSPsiImplUtils {
  @Nullable
  public static String getNameOrComputedPropertyName(@NotNull JSProperty property, boolean computed) {
    return property.getName();
  }

  public static boolean isGetterOrSetter(@NotNull JSFunction function) {
    return function.isGetProperty() || function.isSetProperty();
  }
}
