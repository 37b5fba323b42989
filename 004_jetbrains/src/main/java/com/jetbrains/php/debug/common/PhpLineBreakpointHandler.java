/*
 * Tracks PHP line breakpoints for one debug process, keeping each one either in a set of
 * breakpoints waiting to be sent or in a two-way map from breakpoint to the id the debug process
 * returned. registerBreakpoint turns the local file into a remote path, remapping template files
 * to PHP first, and sends the breakpoint when connected. It parks the breakpoint in the waiting
 * set when it is disconnected or the path cannot be mapped, and the registration callback later
 * moves it into the map. refresh moves every mapped breakpoint back to waiting, and
 * registerAllUnregisterBreakpoints replays the waiting set through registerBreakpoint. Both
 * collections are guarded by myLock.
 */
package com.jetbrains.php.debug.common;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.debug.template.PhpTemplateLanguagePathMapper;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param <P> debug process
 */
public class PhpLineBreakpointHandler<P extends PhpDebugProcess> extends XBreakpointHandler<XLineBreakpoint<XBreakpointProperties>> {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.debug.common.PhpLineBreakpointHandler");

  private final P myDebugProcess;
  /**
   * Every read or write of the two breakpoint collections in this class happens inside a block on
   * this lock.
   */
  private final Object myLock = new Object();
  /**
   * Holds breakpoints that have no id yet: those that could not be mapped, those added while
   * disconnected, and those reset by refresh.
   */
  private final Set<XLineBreakpoint<XBreakpointProperties>> myUnregisteredBreakpoints = new HashSet<XLineBreakpoint<XBreakpointProperties>>();
  /**
   * Bidirectional so the unregister callback can drop an entry knowing only the id the debug
   * process gave back.
   */
  protected final BidirectionalMap<XLineBreakpoint<XBreakpointProperties>, String> myRegisteredBreakpoints =
    new BidirectionalMap<XLineBreakpoint<XBreakpointProperties>, String>();

  public PhpLineBreakpointHandler(@NotNull P debugProcess) {
    // Binding to PhpLineBreakpointType means the framework hands this handler only breakpoints of
    // that type.
    super(PhpLineBreakpointType.class);
    myDebugProcess = debugProcess;
  }

  @Override
  public void registerBreakpoint(@NotNull final XLineBreakpoint<XBreakpointProperties> breakpoint) {
    PhpPathMapper pathMapper = getDebugProcess().getPathMapper();
    // Without a path mapper the breakpoint is dropped outright; it is not parked, so
    // registerAllUnregisterBreakpoints will never retry it.
    if (pathMapper == null) {
      return;
    }
    XSourcePosition sourcePosition = breakpoint.getSourcePosition();
    if (sourcePosition == null) {
      return;
    }

    String localFileUrl = sourcePosition.getFile().getUrl();

    //remap breakpoint to PHP file
    Project project = getDebugProcess().getSession().getProject();
    PhpTemplateLanguagePathMapper templateLanguagePathMapper =
      PhpTemplateLanguagePathMapper.getInstance(sourcePosition.getFile(), project);
    if (templateLanguagePathMapper != null && templateLanguagePathMapper.isTemplateFileType(sourcePosition.getFile().getFileType())) {
      XSourcePosition remapedSourcePosition = templateLanguagePathMapper.mapToPhp(sourcePosition, project, pathMapper);
      // A remapped position on the same line as the original means the mapper found no PHP
      // counterpart, so the breakpoint is parked and shown as invalid.
      if (XSourcePosition.isOnTheSameLine(remapedSourcePosition, sourcePosition)) {
        // no mapping exists for template file
        synchronized (myLock) {
          myUnregisteredBreakpoints.add(breakpoint);
        }
        getDebugProcess().getSession().setBreakpointInvalid(breakpoint, PhpBundle.message("debug.log.cant.register.breakpoint.no.template.mapping", localFileUrl));
        return;
      }
      // From here on the generated PHP position is used, so the remote path and line sent belong
      // to the PHP file, while localFileUrl still names the template in messages.
      sourcePosition = remapedSourcePosition;
    }

    String remoteFilePath = pathMapper.getRemoteFilePath(sourcePosition.getFile());
    // An unmappable file is logged, parked and shown as invalid, so a later replay can try it
    // again.
    if (remoteFilePath == null) {
      LOG.debug(PhpBundle.message("debug.log.cant.register.breakpoint.no.remote", localFileUrl));
      synchronized (myLock) {
        myUnregisteredBreakpoints.add(breakpoint);
      }
      getDebugProcess().getSession().setBreakpointInvalid(breakpoint, PhpBundle.message("debug.cannot.map.local.file"));
    }
    else if (getDebugProcess().isConnected()) {
      XExpression conditionExpression = breakpoint.getConditionExpression();
      // Only the condition text is sent; a breakpoint without a condition sends null.
      String condition = conditionExpression == null ? null : conditionExpression.getExpression();
      // Registration is asynchronous: a fresh breakpoint sits in neither collection until
      // registered runs, while one replayed from the waiting set stays there until then.
      getDebugProcess().registerBreakpoint(remoteFilePath, sourcePosition.getLine(), condition, new PhpDebugProcess.RegisterBreakpointCallback() {
        @Override
        public void registered(@NotNull String breakpointId) {
          synchronized (myLock) {
            myUnregisteredBreakpoints.remove(breakpoint);
            myRegisteredBreakpoints.put(breakpoint, breakpointId);
          }
          onRegistered(breakpoint);
        }

        @Override
        public void errorOccurred(@Nullable String message) {
          // A failure only marks the breakpoint invalid; it is not added to the waiting set here.
          getDebugProcess().getSession().setBreakpointInvalid(breakpoint, message);
        }
      });
    }
    else {
      // While disconnected the breakpoint is parked quietly so registerAllUnregisterBreakpoints
      // can send it later.
      synchronized (myLock) {
        myUnregisteredBreakpoints.add(breakpoint);
      }
    }
  }

  /**
   * Runs after the id is stored; the default marks the breakpoint verified in the session.
   */
  protected void onRegistered(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint) {
    getDebugProcess().getSession().setBreakpointVerified(breakpoint);
  }

  @Override
  public void unregisterBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint, boolean temporary) {
    final String breakpointId;
    synchronized (myLock) {
      // A breakpoint that was only waiting was never sent, so removing it from the set is all that
      // is needed.
      if (myUnregisteredBreakpoints.remove(breakpoint)) {
        return;
      }
      // When disconnected, the id is forgotten locally without telling the debug process.
      if (!myDebugProcess.isConnected()) {
        myRegisteredBreakpoints.remove(breakpoint);
        return;
      }
    }
    synchronized (myLock) {
      breakpointId = myRegisteredBreakpoints.get(breakpoint);
    }
    // A breakpoint absent from the map, for example one still awaiting its registered callback,
    // returns here without a request.
    if (breakpointId == null) {
      return;
    }
    // The map entry stays until the debug process confirms; on error it is left in place.
    getDebugProcess().unregisterBreakpoint(breakpointId, new PhpDebugProcess.UnregisterBreakpointCallback() {
      @Override
      public void unregistered() {
        synchronized (myLock) {
          myRegisteredBreakpoints.removeValue(breakpointId);
        }
      }

      @Override
      public void errorOccurred(@Nullable String message) {
      }
    });
  }

  public P getDebugProcess() {
    synchronized (myLock) {
      return myDebugProcess;
    }
  }

  @Nullable
  public XLineBreakpoint<XBreakpointProperties> findBreakpoint(@NotNull XSourcePosition sourcePosition) {
    synchronized (myLock) {
      // Only registered breakpoints are searched, against their own local positions; URLs compare
      // case-insensitively, lines exactly, and the first match in key-set order wins.
      for (XLineBreakpoint<XBreakpointProperties> breakpoint : myRegisteredBreakpoints.keySet()) {
        XSourcePosition breakpointSourcePosition = breakpoint.getSourcePosition();
        if (breakpointSourcePosition == null) {
          continue;
        }
        if (sourcePosition.getFile().getUrl().equalsIgnoreCase(breakpointSourcePosition.getFile().getUrl()) &&
            sourcePosition.getLine() == breakpointSourcePosition.getLine()) {
          return breakpoint;
        }
      }
      return null;
    }
  }

  public void refresh() {
    synchronized (myLock) {
      // Every id is discarded and its breakpoint marked waiting again; nothing is sent to the
      // debug process.
      myUnregisteredBreakpoints.addAll(myRegisteredBreakpoints.keySet());
      myRegisteredBreakpoints.clear();
      for (XLineBreakpoint<?> breakpoint : myUnregisteredBreakpoints) {
        // Passing null icon and message resets how each waiting breakpoint is shown.
        myDebugProcess.getSession().updateBreakpointPresentation(breakpoint, null, null);
      }
    }
  }

  public void registerAllUnregisterBreakpoints() {
    final ArrayList<XLineBreakpoint<XBreakpointProperties>> breakpoints;
    synchronized (myLock) {
      // The copy is taken under the lock and registration runs outside it, so the loop never
      // iterates the set that registerBreakpoint and its callbacks modify.
      breakpoints = new ArrayList<XLineBreakpoint<XBreakpointProperties>>(myUnregisteredBreakpoints);
    }
    for (XLineBreakpoint<XBreakpointProperties> breakpoint : breakpoints) {
      registerBreakpoint(breakpoint);
    }
  }
}
