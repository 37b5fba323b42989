package com.jetbrains.php.debug.common;

import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.jetbrains.php.debug.connection.ConnectionStatus;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;
import com.jetbrains.php.debug.xdebug.dbgp.messages.InitNotification;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class PhpDebugJobsTest {
  @Test
  public void anInstanceCallStopsAtTheBreakpointOfTheMethod() {
    PhpMethodBreakpointHandler<PhpDebugProcess> handler = new PhpMethodBreakpointHandler<>(null);
    PhpMethodBreakpointProperties properties = new PhpMethodBreakpointProperties("\\A", "f");
    XBreakpoint<PhpMethodBreakpointProperties> breakpoint = () -> properties;
    handler.myRegisteredBreakpoints.put(breakpoint, "1");

    assertSame(breakpoint, handler.getBreakpointForMethod("A->f"));
    assertSame(breakpoint, handler.getBreakpointForMethod("A::f"));
    assertNull(handler.getBreakpointForMethod("A->g"));
    assertSame(breakpoint, handler.findBreakpoint("A->f", 10));
    assertNull(handler.findBreakpoint("A->f", 12));
  }

  @Test
  public void readsALengthPrefixedPacketWithAStrayControlCharacter() throws IOException {
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<init xmlns=\"urn:debugger_protocol_v1\" idekey=\"dev\">\u0001</init>";
    int length = xml.getBytes(StandardCharsets.UTF_8).length;
    byte[] packet = (length + "\0" + xml + "\0").getBytes(StandardCharsets.UTF_8);
    assertTrue(DbgpUtil.readMessage(new ByteArrayInputStream(packet)) instanceof InitNotification);

    byte[] shortened = ((length + 10) + "\0" + xml + "\0").getBytes(StandardCharsets.UTF_8);
    try {
      DbgpUtil.readMessage(new ByteArrayInputStream(shortened));
      fail();
    }
    catch (IOException expected) {
    }
  }

  /** Reports CONNECTED as soon as it is asked for its status, and asks the process from another thread while it initializes. */
  private static class ReportingConnection extends PhpDebugConnection {
    PhpDebugProcess<ReportingConnection> process;
    boolean answeredDuringInitialization;

    @Override
    public void updateStatus() {
      process.statusChanged(this, ConnectionStatus.CONNECTED);
    }

    @Override
    public void initializeConnection(PhpDebugProcess.InitializeCallback callback, boolean printErrorOutput) {
      Thread query = new Thread(process::isConnected);
      query.start();
      try {
        query.join(2000);
      }
      catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      answeredDuringInitialization = !query.isAlive();
    }
  }

  @Test
  public void aConnectionIsInitializedWhileOtherThreadsCanAskTheProcess() {
    XDebugSession session = (XDebugSession)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XDebugSession.class},
                                                                  (proxy, method, args) -> null);
    ReportingConnection connection = new ReportingConnection();
    connection.process = new PhpDebugProcess<>(session, new PhpDebugDriver<ReportingConnection>() {}, new PhpDebugStrategy() {}, null, false);
    assertTrue(connection.process.connect(connection));
    assertTrue(connection.answeredDuringInitialization);
  }
}
