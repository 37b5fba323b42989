package com.jetbrains.php.debug.common;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method breakpoint: the class (empty for a function) and the method it stops in.
 */
public class PhpMethodBreakpointProperties extends XBreakpointProperties<PhpMethodBreakpointProperties> {
  private final String myClassName;
  private final String myMethodName;

  public PhpMethodBreakpointProperties(@Nullable String className, @Nullable String methodName) {
    myClassName = className;
    myMethodName = methodName;
  }

  public String getMethodName() {
    return myMethodName;
  }

  /**
   * The function name a stack frame shows for this method: "A::f" for a method of class \A, "f" for
   * a function.
   */
  @NotNull
  public String getStackFrameFunctionFqn() {
    String className = StringUtil.trimStart(StringUtil.notNullize(myClassName), "\\");
    String methodName = StringUtil.notNullize(myMethodName);
    return className.isEmpty() ? methodName : className + "::" + methodName;
  }
}
