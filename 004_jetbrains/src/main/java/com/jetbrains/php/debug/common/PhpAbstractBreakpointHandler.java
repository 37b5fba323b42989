/*
 * Tracks breakpoints of one type in two collections guarded by myLock. One holds breakpoints
 * waiting to be sent to the debug engine. The other holds registered breakpoints, mapped both ways
 * to the id the engine returned. Unregistering a pending breakpoint just drops it. A registered
 * one is sent to the debug process, and its id is forgotten only after the engine confirms.
 * refresh moves every registered breakpoint back to pending, and registerAllUnregisterBreakpoints
 * then resends them through registerBreakpoint.
 */
package com.jetbrains.php.debug.common;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the breakpoints of one type that the engine holds (with the ids it returned) and those
 * still waiting to be registered.
 *
 * @param <P> breakpoint properties
 * @param <T> breakpoint type
 * @param <D> debug process
 */
public abstract class PhpAbstractBreakpointHandler<P extends XBreakpointProperties, T extends XBreakpointType<XBreakpoint<P>, P>, D extends PhpDebugProcess>
  extends XBreakpointHandler<XBreakpoint<P>> {
  protected final Object myLock = new Object();
  protected final Logger myLog;
  /** Guarded by myLock. */
  protected final Set<XBreakpoint<P>> myUnregisteredBreakpoints = new HashSet<>();
  /** Guarded by myLock. */
  protected final BidirectionalMap<XBreakpoint<P>, String> myRegisteredBreakpoints = new BidirectionalMap<>();
  private final D myDebugProcess;

  protected PhpAbstractBreakpointHandler(@NotNull D debugProcess, @NotNull Class<T> breakpointTypeClass, @NotNull Logger log) {
    super(breakpointTypeClass);
    myDebugProcess = debugProcess;
    myLog = log;
  }

  @NotNull
  public D getDebugProcess() {
    return myDebugProcess;
  }

  @Override
  public void unregisterBreakpoint(@NotNull XBreakpoint<P> breakpoint, boolean temporary) {
    final String breakpointId;
    synchronized (myLock) {
      // A pending breakpoint never reached the engine, so removing it from the queue is all that
      // is needed.
      if (myUnregisteredBreakpoints.remove(breakpoint)) {
        return;
      }
      breakpointId = myRegisteredBreakpoints.get(breakpoint);
    }
    // The breakpoint is neither pending nor registered, so there is nothing to tell the engine.
    if (breakpointId == null) {
      return;
    }
    // The engine call runs outside the lock. The id stays mapped until the callback confirms
    // removal, and on error it is kept and only logged.
    myDebugProcess.unregisterBreakpoint(breakpointId, new PhpDebugProcess.UnregisterBreakpointCallback() {
      @Override
      public void unregistered() {
        synchronized (myLock) {
          myRegisteredBreakpoints.removeValue(breakpointId);
        }
      }

      @Override
      public void errorOccurred(@Nullable String message) {
        myLog.warn("Can't unregister breakpoint: " + message);
      }
    });
  }

  /**
   * Forgets all engine ids and queues every breakpoint to be registered again.
   */
  public void refresh() {
    synchronized (myLock) {
      myUnregisteredBreakpoints.addAll(myRegisteredBreakpoints.keySet());
      myRegisteredBreakpoints.clear();
    }
  }

  public void registerAllUnregisterBreakpoints() {
    ArrayList<XBreakpoint<P>> breakpoints;
    // The queue is copied under the lock and registered outside it, so registerBreakpoint may
    // change the set while this loop runs.
    synchronized (myLock) {
      breakpoints = new ArrayList<>(myUnregisteredBreakpoints);
    }
    for (XBreakpoint<P> breakpoint : breakpoints) {
      registerBreakpoint(breakpoint);
    }
  }
}
