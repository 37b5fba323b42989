/*
 * Handles PHP method breakpoints, registering them by their properties and matching stops against
 * them by method name. When disconnected, registration parks a breakpoint in the inherited waiting
 * set. Once the debug process returns an id, the breakpoint moves into the inherited registered
 * map. findBreakpoint reports a hit only at the first line seen for each method, which it
 * remembers per method name.
 */
package com.jetbrains.php.debug.common;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.coverage.gnu.trove.TObjectIntHashMap;

/**
 * @param <P> debug process
 */
public class PhpMethodBreakpointHandler<P extends PhpDebugProcess> extends
                                                                PhpAbstractBreakpointHandler<PhpMethodBreakpointProperties, PhpMethodBreakpointType, P> {
  /**
   * Records the first stop line seen for each method name; entries are never removed in this
   * class, so that first line stays fixed.
   */
  private final TObjectIntHashMap<String> myMethodNameToFirstLine = new TObjectIntHashMap<String>();

  protected PhpMethodBreakpointHandler(@NotNull P debugProcess) {
    super(debugProcess, PhpMethodBreakpointType.class, Logger.getInstance("#com.jetbrains.php.debug.common.PhpMethodBreakpointHandler"));
  }

  @Override
  public void registerBreakpoint(@NotNull final XBreakpoint<PhpMethodBreakpointProperties> breakpoint) {
    PhpMethodBreakpointProperties properties = breakpoint.getProperties();
    // A breakpoint without a method name is dropped, not parked.
    if (StringUtil.isEmpty(properties.getMethodName())) {
      return;
    }

    if (!getDebugProcess().isConnected()) {
      synchronized (myLock) {
        myUnregisteredBreakpoints.add(breakpoint);
      }
      return;
    }

    getDebugProcess().registerMethodBreakpoint(properties, new PhpDebugProcess.RegisterBreakpointCallback() {
      @Override
      public void errorOccurred(@Nullable String message) {
        // A failure is only logged; the breakpoint is neither marked invalid nor parked.
        myLog.warn("Can't register breakpoint: " + message);
      }

      @Override
      public void registered(@NotNull String breakpointId) {
        synchronized (myLock) {
          myUnregisteredBreakpoints.remove(breakpoint);
          myRegisteredBreakpoints.put(breakpoint, breakpointId);
        }
      }
    });
  }

  @Nullable
  public XBreakpoint<PhpMethodBreakpointProperties> getBreakpointForMethod(@NotNull String method) {
    synchronized (myLock) {
      for (XBreakpoint<PhpMethodBreakpointProperties> type : myRegisteredBreakpoints.keySet()) {
        String methodNameFromBreakpoint = type.getProperties().getStackFrameFunctionFqn();
        // Instance-call names are normalised to the static form, so "A->f" becomes "A::f" before
        // comparing; the first matching breakpoint wins.
        String methodNameFromTop = StringUtil.replace(method, "->", "::");
        if (StringUtil.equals(methodNameFromBreakpoint, methodNameFromTop)) {
          return type;
        }
      }

      return null;
    }
  }

  @Nullable
  public XBreakpoint<PhpMethodBreakpointProperties> findBreakpoint(@NotNull String stopMethodFqn, int line) {
    XBreakpoint<PhpMethodBreakpointProperties> breakpoint = getBreakpointForMethod(stopMethodFqn);
    if (breakpoint == null) {
      return null;
    }

    // The first stop in a method records its line; with a first stop at 10, a stop at 12 returns
    // null and a later stop at 10 returns the breakpoint again.
    if (!myMethodNameToFirstLine.containsKey(stopMethodFqn)) {
      myMethodNameToFirstLine.put(stopMethodFqn, line);
      return breakpoint;
    }

    int firstLine = myMethodNameToFirstLine.get(stopMethodFqn);
    if (firstLine == line) {
      return breakpoint;
    }

    return null;
  }
}
