/*
 * Checks helpers for running JavaScript language services: the timeout message, adding extra Node
 * arguments to a command line, and waiting on a future. The waiting checks cover three cases. A
 * future that finishes is waited for off the Swing dispatch thread. A future that never finishes
 * is given up on after a 50 ms limit. A call made on the dispatch thread returns null without
 * waiting.
 */
package com.intellij.lang.javascript.service;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JSLanguageServiceUtilTest {
  @Test
  public void timeoutMessageNamesTheFileAndTheDefaultTimeout() {
    // The message names the file and the default timeout of 20 seconds.
    assertEquals("No results for app.ts after 20s", JSLanguageServiceUtil.getTimeoutMessage("app.ts"));
  }

  @Test
  public void nodeArgumentsAreOnePerLineAndBlankAddsNone() {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    // A blank argument string, here one space, adds nothing, while the next call splits on the
    // newline and adds two arguments in order.
    JSLanguageServiceUtil.addNodeProcessArguments(commandLine, "tsserver", " ");
    JSLanguageServiceUtil.addNodeProcessArguments(commandLine, "tsserver", "--max-old-space-size=2048\n--inspect");
    assertEquals("--max-old-space-size=2048 --inspect", commandLine.toString());
  }

  @Test
  public void awaitFutureWaitsOffTheDispatchThreadAndGivesUpOnUnfinished() throws Exception {
    CompletableFuture<String> slow = CompletableFuture.supplyAsync(() -> {
      LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(100));
      return "done";
    });
    // Run on a pool thread through supplyAsync, so the wait happens off the dispatch thread and
    // returns the value after the 100 ms park.
    assertEquals("done", CompletableFuture.supplyAsync(() -> JSLanguageServiceUtil.awaitFuture(slow)).get());

    CompletableFuture<String> never = new CompletableFuture<>();
    // Nothing ever completes this future, so after 50 ms the call returns null and cancels it.
    assertNull(JSLanguageServiceUtil.awaitFuture(never, 50));
    assertTrue(never.isCancelled());
  }

  @Test
  public void awaitFutureRefusesToWaitOnTheDispatchThread() throws Exception {
    AtomicReference<String> result = new AtomicReference<>("not run");
    // invokeAndWait runs the call on the dispatch thread and blocks until it ends. Even a
    // completed future yields null there, and that null overwrites the "not run" marker.
    SwingUtilities.invokeAndWait(() -> result.set(JSLanguageServiceUtil.awaitFuture(CompletableFuture.completedFuture("done"))));
    assertNull(result.get());
  }
}
