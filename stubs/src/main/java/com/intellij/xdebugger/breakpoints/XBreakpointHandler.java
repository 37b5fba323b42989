// Stand-in for the host platform's XBreakpointHandler: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
  private final Class<? extends XBreakpointType<B, ?>> myBreakpointTypeClass;

  protected XBreakpointHandler(@org.jetbrains.annotations.NotNull Class<? extends XBreakpointType<B, ?>> breakpointTypeClass) {
    myBreakpointTypeClass = breakpointTypeClass;
  }

  public abstract void registerBreakpoint(@org.jetbrains.annotations.NotNull B breakpoint);

  public abstract void unregisterBreakpoint(@org.jetbrains.annotations.NotNull B breakpoint, boolean temporary);
}
