// Stand-in for the host platform's XLineBreakpointTypeBase: only the members this code base calls.
package com.intellij.xdebugger.breakpoints;

public abstract class XLineBreakpointTypeBase extends XLineBreakpointType<XBreakpointProperties> {
  protected XLineBreakpointTypeBase(@org.jetbrains.annotations.NotNull String id, @org.jetbrains.annotations.NotNull String title,
                                    @org.jetbrains.annotations.Nullable com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider editorsProvider) {
    super(id, title);
  }
}
