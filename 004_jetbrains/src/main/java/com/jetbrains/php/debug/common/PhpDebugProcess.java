/*
 * Runs the IDE side of a PHP debug session: it binds a single debugger connection, turns the IDE's
 * stepping, evaluation and breakpoint requests into driver calls, and decides at each suspend
 * whether the stop is a breakpoint hit or just a step landing. The connected flag, stopped flag
 * and current connection are shared state guarded by one lock. The expected order is connect, then
 * a CONNECTED status that registers driver handlers and initializes the connection, then
 * registration of every pending breakpoint, then start. A DISCONNECTED status clears the
 * connection and refreshes the breakpoint handlers, and it may stop the whole session.
 */
package com.jetbrains.php.debug.common;

import com.intellij.execution.console.LanguageConsoleBuilder;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.ui.AppUIUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValueMarkerProvider;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.PhpDebuggerEditorsProvider;
import com.jetbrains.php.debug.common.smartStepInto.PhpSmartStepIntoHandler;
import com.jetbrains.php.debug.common.smartStepInto.PhpSmartStepIntoState;
import com.jetbrains.php.debug.connection.ConnectionListener;
import com.jetbrains.php.debug.connection.ConnectionStatus;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.stepFilters.PhpStepFiltersConfiguration;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragmentImpl;
import com.jetbrains.php.run.PhpExecutionUtil;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameterised by the connection type so driver and listener callbacks receive the concrete
 * connection. As a Disposable it owns the strategy registered with it in the constructor.
 */
public class PhpDebugProcess<S extends PhpDebugConnection> extends XDebugProcess
  implements ConnectionListener<S>, Disposable {

  /**
   * Only written to by log(), at debug level.
   */
  private static final Logger LOG = Logger.getInstance(PhpDebugProcess.class);

  /**
   * Guards myConnected, myStopped and myConnection, which connection callbacks and IDE actions
   * both touch.
   */
  private final Object myLock = new Object();
  /**
   * True from a successful connect() until the first DISCONNECTED status for that connection;
   * while true, connect() refuses any other connection.
   */
  private boolean myConnected = false;
  /**
   * Set by doStop() and never cleared, so once the session stops no further connection can be
   * accepted.
   */
  private boolean myStopped = false;
  /**
   * Id of the one-shot breakpoint set by runToPosition(); onReady() removes it before handling the
   * next stop, and refresh() forgets it when the connection goes away.
   */
  private String myTemporaryBreakpointId = null;
  private RunContentDescriptor myRunContentDescriptor;
  private final PhpSmartStepIntoHandler mySmartStepIntoHandler;
  private PhpSmartStepIntoState mySmartStepIntoState;

  /**
   * Remembers the last command sent so onReady() can tell which kinds of breakpoint a stop may
   * belong to.
   */
  private enum PhpStepCommand {STEP_INTO, STEP_OVER, STEP_OUT, RESUME, AUTO_STEP_OVER}

  ;

  /**
   * Starts as RESUME so the first stop after start() is checked against line breakpoints.
   */
  private PhpStepCommand myLastStepCommand = PhpStepCommand.RESUME;

  /**
   * Null whenever no connection is bound; statusChanged() compares incoming connections to it by
   * identity.
   */
  @Nullable
  private S myConnection;

  @NotNull
  protected final PhpDebugDriver<S> myDriver;
  /**
   * setStrategy() only swaps this reference; Disposer registration and the path-mappings callback
   * were set up on the strategy passed to the constructor.
   */
  @NotNull
  private PhpDebugStrategy myStrategy;

  @NotNull
  private final PhpLineBreakpointHandler<PhpDebugProcess> myBreakpointHandler;
  private final PhpExceptionBreakpointHandler<PhpDebugProcess> myExceptionBreakpointHandler;
  private final PhpMethodBreakpointHandler<PhpDebugProcess> myMethodBreakpointHandler;

  /**
   * When given, createConsole() returns this console instead of building the interactive one.
   */
  @Nullable
  private final ConsoleView myConsole;

  /**
   * Created only in sessionInitialized() and only when myWithExternalStdout is set;
   * isExternalStdoutEnabled() reports just whether it exists.
   */
  @Nullable
  protected ConsoleView myExternalStdoutConsole;

  protected boolean myWithExternalStdout;

  /**
   * Invoked by the strategy when its path mappings change, so breakpoints can be re-registered
   * with fresh remote paths.
   */
  public interface PathMappingsChangedCallback {
    void pathMappingsChanged();
  }

  public PhpDebugProcess(@NotNull final XDebugSession session,
                         @NotNull PhpDebugDriver<S> driver,
                         @NotNull PhpDebugStrategy strategy,
                         @Nullable ConsoleView console,
                         boolean withExternalStdout) {
    super(session);
    myDriver = driver;
    this.myStrategy = strategy;
    // Disposing this process through Disposer also disposes the strategy.
    Disposer.register(this, strategy);
    this.myConsole = console;
    this.myExternalStdoutConsole = null;
    this.myWithExternalStdout = withExternalStdout;
    this.myBreakpointHandler = new PhpLineBreakpointHandler<PhpDebugProcess>(this);
    this.myExceptionBreakpointHandler = new PhpExceptionBreakpointHandler<PhpDebugProcess>(this);
    this.myMethodBreakpointHandler = new PhpMethodBreakpointHandler<PhpDebugProcess>(this);
    this.mySmartStepIntoHandler = new PhpSmartStepIntoHandler(this);
    session.setPauseActionSupported(false);
    // When the session stops, the listener detaches itself, marks the process stopped so a late
    // connect() fails, and disposes the process.
    session.addSessionListener(new XDebugSessionListener() {
      @Override
      public void sessionStopped() {
        session.removeSessionListener(this);
        doStop();
        Disposer.dispose(PhpDebugProcess.this);
      }
    });
    // Line breakpoints are registered by remote path, so any change to the mappings triggers
    // another attempt to register those still unregistered.
    strategy.registerPathMappingsChangedCallback(new PathMappingsChangedCallback() {
      @Override
      public void pathMappingsChanged() {
        myBreakpointHandler.registerAllUnregisterBreakpoints();
      }
    });
  }

  public void setStrategy(@NotNull PhpDebugStrategy strategy) {
    myStrategy = strategy;
  }

  @NotNull
  @Override
  public final XDebuggerEditorsProvider getEditorsProvider() {
    // A fresh provider is returned on every call; nothing is cached.
    return new PhpDebuggerEditorsProvider();
  }

  @NotNull
  @Override
  public final XBreakpointHandler<?>[] getBreakpointHandlers() {
    // The same three handler instances that onReady() queries to match stops to breakpoints.
    return new XBreakpointHandler[]{
      getLineBreakpointHandler(),
      getExceptionBreakpointHandler(),
      getMethodBreakpointHandler()
    };
  }

  /**
   * The run content descriptor exists only once the session is initialized, so the external stdout
   * tab is added here; output sent before this is dropped by printExternalStdout().
   */
  @Override
  public void sessionInitialized() {
    XDebugSession xDebugSession = getSession();
    myRunContentDescriptor = xDebugSession.getRunContentDescriptor();
    if (myWithExternalStdout) {
      myExternalStdoutConsole = new ConsoleViewImpl(xDebugSession.getProject(), true);
      PhpDebugUtil.addExternalStdoutTab(myRunContentDescriptor, myExternalStdoutConsole);
    }
  }

  @Nullable
  public RunContentDescriptor getRunContentDescriptor() {
    return myRunContentDescriptor;
  }

  /**
   * Callers take this snapshot once and null-check it, since a disconnect can clear the field at
   * any time.
   */
  @Nullable
  public final S getConnection() {
    synchronized (myLock) {
      return myConnection;
    }
  }

  private void doStop() {
    synchronized (myLock) {
      myStopped = true;
    }
  }

  public boolean isStopped() {
    synchronized (myLock) {
      return myStopped;
    }
  }

  public boolean isConnected() {
    synchronized (myLock) {
      return myConnected;
    }
  }

  public final void printErrorOutput(@NotNull String message) {
    print(message, ConsoleViewContentType.ERROR_OUTPUT);
  }

  public final void printIdeOutput(@NotNull String message) {
    print(message, ConsoleViewContentType.SYSTEM_OUTPUT);
  }

  public final void printScriptOutput(@NotNull String message) {
    print(message, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  /**
   * Writes to the session's console; if the session has none, the message is silently dropped.
   */
  public final void print(@NotNull String message, @NotNull ConsoleViewContentType contentType) {
    ConsoleView console = getSession().getConsoleView();
    if (console != null) console.print(message, contentType);
  }

  @Override
  public final void statusChanged(@NotNull S connection, @NotNull ConnectionStatus status) {
    // Only the lock-protected identity check is done under the lock; a status from a connection
    // that is no longer current is ignored without even rebuilding views.
    synchronized (myLock) {
      if (connection != myConnection) {
        return;
      }
    }
    switch (status) {
      // Reached after connect() calls updateStatus(), so onConnect() runs without holding myLock.
      case CONNECTED:
        onConnect();
        break;
      case DISCONNECTED:
        // Only the first DISCONNECTED seen while connected clears the state and detaches the
        // listener; a repeat still refreshes handlers and views but does not call onDisconnect()
        // again.
        boolean disconnect = false;
        synchronized (myLock) {
          if (myConnected) {
            myConnected = false;
            myConnection = null;
            disconnect = true;
            connection.removeListener(this);
          }
        }
        if (disconnect) {
          onDisconnect();
        }
        // Runs on every DISCONNECTED, including repeats, so breakpoints are marked for
        // re-registration on the next connection.
        refresh();
        break;
    }
    // Statuses other than CONNECTED and DISCONNECTED fall through to here and only rebuild the
    // views.
    getSession().rebuildViews();
  }

  /**
   * Returns false when the session has stopped or a connection is already bound; isStopped() takes
   * the same lock again, which Java's reentrant monitors allow.
   */
  public final boolean connect(@NotNull S connection) {
    synchronized (myLock) {
      if (isStopped() || myConnected) {
        return false;
      }
      myConnected = true;
      myConnection = connection;
      connection.addListener(this);
    }
    // Called after myConnection is set, so a status the connection reports back passes the
    // identity check in statusChanged, and outside the lock, so onConnect does not run holding it.
    connection.updateStatus();
    return true;
  }

  @Nullable
  public final PhpPathMapper getPathMapper() {
    return myStrategy.getPathMapper();
  }

  @NotNull
  public PhpDebugStrategy getStrategy() {
    return myStrategy;
  }

  /**
   * Driver handlers are registered before initialization starts; the assertion relies on connect()
   * having just stored the connection.
   */
  protected void onConnect() {
    registerHandlers();
    S connection = getConnection();
    assert connection != null;
    initialize(connection);
  }

  public interface InitializeCallback {
    void initialized(boolean isJitMode);

    void errorOccurred(@NotNull String errorTitle, @NotNull String errorMessage);
  }

  /**
   * On success every pending line, exception and method breakpoint is registered before start(),
   * so the script runs with them in place. On failure a warning is shown and the session is
   * stopped, which in turn fires the sessionStopped listener.
   */
  protected void initialize(S connection) {
    connection.initializeConnection(new InitializeCallback() {
      @Override
      public void initialized(boolean isJitMode) {
        getLineBreakpointHandler().registerAllUnregisterBreakpoints();
        getExceptionBreakpointHandler().registerAllUnregisterBreakpoints();
        getMethodBreakpointHandler().registerAllUnregisterBreakpoints();
        start();
      }

      @Override
      public void errorOccurred(@NotNull String errorTitle, @NotNull String errorMessage) {
        PhpDebugUtil.showWarningNotification(PhpDebugProcess.this.getSession().getProject(), errorTitle, errorMessage);
        PhpDebugProcess.this.getSession().stop();
      }
    }, myStrategy.isPrintErrorOutput());
  }

  /**
   * Whether losing the connection ends the whole session is left to the strategy; otherwise the
   * process stays open and can accept a new connection.
   */
  private void onDisconnect() {
    if (myStrategy.isStopSessionOnDisconnect()) {
      doStop();
      getSession().stop();
    }
  }

  protected void start() {
    myDriver.start(this);
  }

  public interface ErrorOutputHandler {
    void onErrorOutput(@NotNull String errorText);
  }

  /**
   * Driver-wide handlers are always registered; script error output is forwarded to the console as
   * ERROR_OUTPUT only when the strategy asks for it.
   */
  protected final void registerHandlers() {
    myDriver.registerHandlers(this);
    S connection = getConnection();
    assert connection != null;

    if (myStrategy.isPrintErrorOutput()) {
      myDriver.registerErrorOutputHandler(connection, new ErrorOutputHandler() {
        @Override
        public void onErrorOutput(@NotNull String errorText) {
          printErrorOutput(errorText);
        }
      });
    }
  }

  /**
   * The temporary breakpoint id belonged to the lost connection, so it is dropped; the line and
   * exception handlers are refreshed here.
   */
  private void refresh() {
    myTemporaryBreakpointId = null;
    getLineBreakpointHandler().refresh();
    getExceptionBreakpointHandler().refresh();
  }

  @Override
  public void dispose() {

  }

  /**
   * Prefixes each message with this object's hash code, e.g. "12345# started", so entries from
   * concurrent sessions can be told apart.
   */
  public final void log(String message) {
    StringBuilder builder = new StringBuilder();
    builder.append(hashCode());
    builder.append("# ");
    builder.append(message);
    LOG.debug(builder.toString());
  }

  public interface RegisterBreakpointCallback {
    void registered(@NotNull String breakpointId);

    void errorOccurred(@Nullable String errorMessage);
  }

  /**
   * Without a connection the callback receives "disconnected" and the driver is never called.
   */
  public final void registerBreakpoint(@NotNull String remoteFilePath,
                                       int line,
                                       @Nullable String condition,
                                       @NotNull RegisterBreakpointCallback callback) {
    String encoding = PhpDebugUtil.getDebugOutputEncoding(getSession().getProject());
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred("disconnected");
      return;
    }
    myDriver.registerBreakpoint(connection, remoteFilePath, line, condition, encoding, callback);
  }

  /**
   * If the driver has no exception breakpoints, a warning notification is shown and the callback
   * is never invoked.
   */
  public final void registerExceptionBreakpoint(@NotNull String exceptionName,
                                                @NotNull RegisterBreakpointCallback callback) {
    if (!myDriver.isExceptionalBreakpointSupported()) {
      PhpDebugUtil.NOTIFICATION_GROUP.createNotification(PhpBundle.message("debug.php.exception.breakpoint.not.supported"),
                                                         MessageType.WARNING).notify(getSession().getProject());
      return;
    }
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred("disconnected");
      return;
    }
    myDriver.registerExceptionBreakpoint(connection, exceptionName, callback);
  }

  /**
   * Same pattern as registerExceptionBreakpoint(): an unsupported driver triggers a warning and
   * the callback is not called.
   */
  public final void registerMethodBreakpoint(PhpMethodBreakpointProperties properties,
                                             RegisterBreakpointCallback callback) {
    if (!myDriver.isMethodBreakpointSupported()) {
      PhpDebugUtil.NOTIFICATION_GROUP.createNotification(PhpBundle.message("debug.php.method.breakpoint.dialog.title"),
                                                         MessageType.WARNING).notify(getSession().getProject());
      return;
    }
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred("disconnected");
      return;
    }
    myDriver.registerMethodBreakpoint(connection, properties, callback);
  }

  public interface UnregisterBreakpointCallback {
    void unregistered();

    void errorOccurred(@Nullable String errorMessage);
  }

  /**
   * Without a connection the callback gets "disconnected" immediately.
   */
  public final void unregisterBreakpoint(@NotNull String breakpointId,
                                         @NotNull UnregisterBreakpointCallback callback) {
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred("disconnected");
      return;
    }
    myDriver.unregisterBreakpoint(connection, breakpointId, callback);
  }

  /**
   * Decides what a suspend means, checking in a fixed order: temporary breakpoint cleanup,
   * exception breakpoint, line breakpoint, method breakpoint by name, then method breakpoint by
   * name and line, and finally a plain position stop. A missing top frame makes the session
   * resume.
   */
  public void onReady(@NotNull final PhpSuspendContext suspendContext, @Nullable final String exception) {
    if (myTemporaryBreakpointId != null) {
      // The method calls itself again once the removal finishes, whether it succeeded or not; by
      // then the id is null, so the second pass goes on to classify the stop.
      unregisterBreakpoint(myTemporaryBreakpointId, new UnregisterBreakpointCallback() {
        @Override
        public void unregistered() {
          myTemporaryBreakpointId = null;
          onReady(suspendContext, exception);
        }

        @Override
        public void errorOccurred(@Nullable String errorMessage) {
          myTemporaryBreakpointId = null;
          onReady(suspendContext, exception);
        }
      });
      return;
    }

    PhpStackFrame topFrame = (PhpStackFrame)suspendContext.getTopFrame();
    if (topFrame != null) {
      XSourcePosition stopPosition;
      // A non-empty exception name with a matching exception breakpoint wins over every other kind
      // of match.
      if (StringUtil.isNotEmpty(exception)) {
        XBreakpoint<PhpExceptionBreakpointProperties> exceptionBreakpoint = getExceptionBreakpointHandler().findBreakpoint(exception);
        if (exceptionBreakpoint != null) {
          handleBreakpoint(suspendContext, exceptionBreakpoint);
          return;
        }
      }

      stopPosition = topFrame.getSourcePosition();
      // Line breakpoints are matched only after a resume or run-to-position; a step that lands on
      // a breakpoint line is reported as an ordinary position.
      if (myLastStepCommand == PhpStepCommand.RESUME && stopPosition != null) {
        XLineBreakpoint<XBreakpointProperties> breakpoint = getLineBreakpointHandler().findBreakpoint(stopPosition);
        if (breakpoint != null) {
          handleBreakpoint(suspendContext, breakpoint);
          return;
        }
      }

      String stopMethodName = topFrame.getFunctionName();
      // After an automatic step over, the new frame is matched by method name alone.
      if (myLastStepCommand == PhpStepCommand.AUTO_STEP_OVER) {
        XBreakpoint<PhpMethodBreakpointProperties> breakpoint =
          getMethodBreakpointHandler().getBreakpointForMethod(stopMethodName);
        if (breakpoint != null) {
          handleBreakpoint(suspendContext, breakpoint);
          return;
        }
      }

      // Example: if a method breakpoint matches the current function and line and that function is
      // a built-in PHP function, the hit is handled at once. Otherwise the driver steps over with
      // AUTO_STEP_OVER, so the next stop is checked by method name.
      if (stopMethodName != null && stopPosition != null) {
        int stopLineNumber = stopPosition.getLine();
        XBreakpoint<PhpMethodBreakpointProperties> breakpoint =
            getMethodBreakpointHandler().findBreakpoint(stopMethodName, stopLineNumber);
        if (breakpoint != null) {

          if (PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains(stopMethodName)) {
            handleBreakpoint(suspendContext, breakpoint);
          }
          else {
            startStepOver(suspendContext, true);
          }
          return;
        }
      }

      getSession().positionReached(suspendContext);
    }
    else {
      getSession().resume();
    }
  }

  /**
   * The condition is evaluated by the IDE only when the driver cannot apply it remotely: true
   * suspends, false resumes, and an evaluation error counts as a hit.
   */
  private void handleBreakpoint(final PhpSuspendContext suspendContext, final XBreakpoint<? extends XBreakpointProperties> breakpoint) {
    XExpression conditionExpression = breakpoint.getConditionExpression();
    String condition = conditionExpression == null ? null : conditionExpression.getExpression();
    if (condition == null || isConditionalBreakpointSupported(breakpoint)) {
      onBreakpointReached(breakpoint, suspendContext);
    }
    else {
      evalBoolean(condition, new BooleanEvaluateCallback() {
        @Override
        public void evaluated(boolean result) {
          if (result) {
            onBreakpointReached(breakpoint, suspendContext);
          }
          else {
            getSession().resume();
          }
        }

        @Override
        public void errorOccurred() {
          onBreakpointReached(breakpoint, suspendContext);
        }
      });
    }
  }

  /**
   * A log expression is evaluated as a string first; if evaluation fails, a localized message
   * naming the expression is logged instead.
   */
  private void onBreakpointReached(final @NotNull XBreakpoint<? extends XBreakpointProperties> breakpoint,
                                   final @NotNull PhpSuspendContext suspendContext) {
    final XExpression logExpressionObject = breakpoint.getLogExpressionObject();
    String logExpression = logExpressionObject == null ? null : logExpressionObject.getExpression();
    if (logExpression != null) {
      evalString(logExpression, new StringEvaluateCallback() {
        @Override
        public void evaluated(@NotNull String result) {
          onBreakpointReached(breakpoint, result, suspendContext);
        }

        @Override
        public void errorOccurred() {
          onBreakpointReached(breakpoint,
                              PhpBundle.message("debug.error.cannot.evaluate.expression0", logExpression),
                              suspendContext);
        }
      });
    }
    else {
      onBreakpointReached(breakpoint, null, suspendContext);
    }
  }

  /**
   * The session returns false when the breakpoint should not suspend (for example, when it only
   * logs), and execution then resumes.
   */
  private void onBreakpointReached(@NotNull final XBreakpoint<? extends XBreakpointProperties> breakpoint,
                                   @Nullable String evaluatedLogExpression,
                                   @NotNull final PhpSuspendContext suspendContext) {
    if (!getSession().breakpointReached(breakpoint, evaluatedLogExpression, suspendContext)) {
      getSession().resume();
    }
  }

  protected final boolean isConditionalBreakpointSupported(
      XBreakpoint<? extends XBreakpointProperties> breakpoint) {
    return myDriver.isConditionalBreakpointSupported(breakpoint);
  }

  @NotNull
  public final PhpLineBreakpointHandler getLineBreakpointHandler() {
    return myBreakpointHandler;
  }

  @NotNull
  public PhpExceptionBreakpointHandler<PhpDebugProcess> getExceptionBreakpointHandler() {
    return myExceptionBreakpointHandler;
  }

  @NotNull
  public PhpMethodBreakpointHandler<PhpDebugProcess> getMethodBreakpointHandler() {
    return myMethodBreakpointHandler;
  }

  /**
   * The next four methods pass path-resolution problems to the strategy, along with the reloader
   * it may run to rebuild the node.
   */
  public final void onCannotFindPathMapper(@NotNull XCompositeNode node,
                                           @NotNull Runnable reloader) {
    myStrategy.onCannotFindPathMapper(node, reloader);
  }

  public final void onCannotFindLocalPath(@NotNull XCompositeNode node,
                                          @NotNull String remoteFilePath,
                                          @NotNull Runnable reloader) {
    myStrategy.onCannotFindLocalPath(node, remoteFilePath, reloader);
  }

  public final void onCannotFindLocalFile(@NotNull XCompositeNode node,
                                          @NotNull String remoteFilePath,
                                          @NotNull String localPath,
                                          @NotNull Runnable reloader) {
    myStrategy.onCannotFindLocalFile(node, remoteFilePath, localPath, reloader);
  }

  public void onScriptOutsideProject(@NotNull XCompositeNode node,
                                     @NotNull String remoteFilePath,
                                     @NotNull VirtualFile localFile,
                                     @NotNull Runnable reloader) {
    myStrategy.onScriptOutsideProject(node, remoteFilePath, localFile, reloader);
  }

  public interface BooleanEvaluateCallback {
    void evaluated(boolean result);

    void errorOccurred();
  }

  /**
   * A missing connection is reported as errorOccurred(), which handleBreakpoint() treats as a hit.
   */
  public final void evalBoolean(@NotNull String booleanExpression,
                                @NotNull BooleanEvaluateCallback callback) {
    String encoding = PhpDebugUtil.getDebugOutputEncoding(getSession().getProject());
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred();
      return;
    }
    connection.evalBoolean(booleanExpression, encoding, callback);
  }

  public interface StringEvaluateCallback {
    void evaluated(@NotNull String result);

    void errorOccurred();
  }

  /**
   * Errors here are reported without a message, so callers supply their own text.
   */
  public final void evalString(@NotNull String expression,
                               @NotNull StringEvaluateCallback callback) {
    String encoding = PhpDebugUtil.getDebugOutputEncoding(getSession().getProject());
    S connection = getConnection();
    if (connection == null) {
      callback.errorOccurred();
      return;
    }
    connection.evalString(expression, encoding, callback);
  }

  @Nullable
  public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return mySmartStepIntoHandler;
  }

  @Nullable
  public PhpSmartStepIntoState getSmartStepIntoState() {
    return mySmartStepIntoState;
  }

  /**
   * True from startSmartStepInto() until stopSmartStepInto() clears the state.
   */
  public boolean isProcessingSmartStepInto() {
    return mySmartStepIntoState != null;
  }

  /**
   * Registers a temporary breakpoint at the target and then resumes. If there is no path mapper,
   * no remote path or no connection, it just resumes and nothing stops at the target. RESUME makes
   * the landing eligible for line breakpoint matching.
   */
  public final void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
    myLastStepCommand = PhpStepCommand.RESUME;
    PhpPathMapper mapper = getPathMapper();
    if (mapper == null) {
      getSession().resume();
      return;
    }
    VirtualFile file = position.getFile();
    String remoteFilePath = mapper.getRemoteFilePath(file);
    if (remoteFilePath == null) {
      getSession().resume();
      return;
    }
    S connection = getConnection();
    if (connection == null) {
      getSession().resume();
      return;
    }
    // Registered with no condition and an empty encoding. If registration fails the session
    // resumes anyway, without the temporary breakpoint.
    myDriver.registerBreakpoint(connection, remoteFilePath, position.getLine(), null, "", new RegisterBreakpointCallback() {
      @Override
      public void registered(@NotNull String breakpointId) {
        myTemporaryBreakpointId = breakpointId;
        getSession().resume();
      }

      @Override
      public void errorOccurred(@Nullable String errorMessage) {
        getSession().resume();
      }
    });
  }

  /**
   * Both line bounds are stored plus one, e.g. 9 and 11 become 10 and 12; the driver then reads
   * this state through getSmartStepIntoState().
   */
  public final void startSmartStepInto(int line, int endLine, @Nullable Set<String> types, @NotNull String... variants) {
    myLastStepCommand = PhpStepCommand.STEP_INTO;
    mySmartStepIntoState = new PhpSmartStepIntoState(types, variants, line + 1, endLine + 1);
    myDriver.startSmartStepInto(this);
  }

  /**
   * The warning appears only on failure; the state is cleared in every case.
   */
  public void stopSmartStepInto(boolean success) {
    if (!success) {
      PhpDebugUtil.NOTIFICATION_GROUP.createNotification(PhpBundle.message("debug.process.smart.step.into.function.was.not.executed"),
                                                         MessageType.WARNING).notify(getSession().getProject());
    }
    mySmartStepIntoState = null;
  }

  /**
   * With no connection nothing is sent and myLastStepCommand keeps its old value; the context
   * argument is not read.
   */
  private void startStepOver(@Nullable final XSuspendContext context, boolean isAuto) {
    S connection = getConnection();
    if (connection == null) {
      return;
    }
    if (isAuto) {
      myLastStepCommand = PhpStepCommand.AUTO_STEP_OVER;
    } else {
      myLastStepCommand = PhpStepCommand.STEP_OVER;
    }
    myDriver.startStepOver(connection);
  }

  public final void startStepOver(@Nullable final XSuspendContext context) {
    startStepOver(context, false);
  }

  /**
   * Always sends a plain step into, bypassing the step filter configuration used by
   * startStepInto().
   */
  public void startForceStepInto(@Nullable final XSuspendContext context) {
    S connection = getConnection();
    if (connection == null) {
      return;
    }
    myLastStepCommand = PhpStepCommand.STEP_INTO;
    myDriver.startStepInto(connection);
  }

  public final void startStepInto(@Nullable final XSuspendContext context) {

    S connection = getConnection();
    if (connection == null) {
      return;
    }
    myLastStepCommand = PhpStepCommand.STEP_INTO;

    XDebugSession xDebugSession = getSession();
    if (xDebugSession != null) {
      PhpStepFiltersConfiguration stepFiltersConfiguration = PhpStepFiltersConfiguration.getInstance(xDebugSession.getProject());
      PhpStepFiltersConfiguration.State state = stepFiltersConfiguration.getState();

      // Filtered stepping is used only when the project's step filters exclude something;
      // otherwise it is an ordinary step into.
      if (state != null && !state.isNothingToSkip()) {
        myDriver.startFilteredStepInto(this, connection, state);
      }
      else {
        myDriver.startStepInto(connection);
      }
    }

  }

  public final void startStepOut(@Nullable final XSuspendContext context) {
    S connection = getConnection();
    if (connection == null) {
      return;
    }
    myLastStepCommand = PhpStepCommand.STEP_OUT;
    myDriver.startStepOut(connection);
  }

  /**
   * Only asks the driver to stop; myStopped is set by the sessionStopped listener or by
   * onDisconnect().
   */
  public final void stop() {
    S connection = getConnection();
    if (connection == null) {
      return;
    }
    myDriver.stop(connection);
  }

  public final void resume(@Nullable XSuspendContext context) {
    S connection = getConnection();
    if (connection == null) {
      return;
    }
    myLastStepCommand = PhpStepCommand.RESUME;
    myDriver.resume(connection);
  }

  /**
   * Only the left and top toolbars are handed to the driver.
   */
  public final void registerAdditionalActions(
    @NotNull DefaultActionGroup leftToolbar,
    @NotNull DefaultActionGroup topToolbar,
    @NotNull DefaultActionGroup settings) {
    myDriver.registerAdditionalActions(leftToolbar, topToolbar, this);
  }

  public final XValueMarkerProvider<?, ?> createValueMarkerProvider() {
    return myDriver.createValueMarkerProvider();
  }

  @NotNull
  public final String getSessionIdName() {
    return myDriver.getSessionIdName();
  }

  @NotNull
  public List<? extends AnAction> getAdditionalBreakpointPopupMenuActions(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint) {
    return myStrategy.getAdditionalBreakpointPopupMenuActions(breakpoint);
  }

  public boolean isExternalStdoutEnabled() {
    return myExternalStdoutConsole != null;
  }


  public void printExternalStdout(@NotNull String data) {
    if (myExternalStdoutConsole != null) {
      myExternalStdoutConsole.print(data, ConsoleViewContentType.NORMAL_OUTPUT);
    }
  }

  /**
   * Once the project is disposed, the base class console is used instead of the interactive one.
   */
  @NotNull
  @Override
  public ExecutionConsole createConsole() {
    if (myConsole != null) return myConsole;
    XDebugSession session = getSession();
    return session.getProject().isDisposed() ? super.createConsole() : createInteractiveConsole(session);
  }


  /**
   * Builds a multi-line PHP REPL console tied to the debuggee's process handler, whose input is
   * parsed as an expression fragment.
   */
  @NotNull
  private ExecutionConsole createInteractiveConsole(@NotNull final XDebugSession session) {
    XDebugProcess process = session.getDebugProcess();

    final PhpDebuggerConsoleExecuteActionHandler executeActionHandler = new PhpDebuggerConsoleExecuteActionHandler(process);
    final ProcessHandler handler = process.getProcessHandler();

    final LanguageConsoleView consoleView = new LanguageConsoleBuilder()
      .processHandler(handler)
      .initActions(executeActionHandler, "php-debugger-repl")
      .oneLineInput(false)
      .psiFileFactory((virtualFile, project) -> {
        // Each input is parsed in the context of the session's current position so it resolves
        // like an expression at the stop; if the project is disposed, the default project is used.
        project = project.isDisposed() ? ProjectManager.getInstance().getDefaultProject() : project;
        PsiElement context = PhpDebuggerEditorsProvider.getContextElement(project, session.getCurrentPosition());
        return new PhpExpressionCodeFragmentImpl(project, virtualFile, PhpElementTypes.CODE_FRAGMENT, context, true);
      })
      .processInputStateKey("php.debugger.console.stdin")
      .build(session.getProject(), PhpLanguage.INSTANCE);

    // Message filters need the path mapper, so without one console output is left unfiltered.
    PhpPathMapper mapper = myStrategy.getPathMapper();
    if (mapper != null) {
      PhpExecutionUtil.addMessageFilters(session.getProject(), consoleView, mapper);
    }
    // Marks the console file so the editors provider can recognise input that comes from this
    // console.
    consoleView.getVirtualFile().putUserData(PhpDebuggerEditorsProvider.PHP_INTERACTIVE_CONSOLE, true);

    // When the process ends, the console is made read-only on the EDT unless its project is
    // already disposed; the listener removes itself first so it fires only once.
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        handler.removeProcessListener(this);
        AppUIUtil.invokeOnEdt(() -> {
          if (!consoleView.getProject().isDisposed()) {
            consoleView.setEditable(false);
          }
        });
      }
    });

    // The console is disposed together with its project.
    Disposer.register(consoleView.getProject(), consoleView);
    return consoleView;
  }
}
