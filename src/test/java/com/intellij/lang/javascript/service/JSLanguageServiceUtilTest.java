package com.intellij.lang.javascript.service;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JSLanguageServiceUtilTest {
  @Test
  public void timeoutMessageNamesTheFileAndTheDefaultTimeout() {
    assertEquals("No results for app.ts after 20s", JSLanguageServiceUtil.getTimeoutMessage("app.ts"));
  }

  @Test
  public void nodeArgumentsAreOnePerLineAndBlankAddsNone() {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    JSLanguageServiceUtil.addNodeProcessArguments(commandLine, "tsserver", " ");
    JSLanguageServiceUtil.addNodeProcessArguments(commandLine, "tsserver", "--max-old-space-size=2048\n--inspect");
    assertEquals("--max-old-space-size=2048 --inspect", commandLine.toString());
  }

  @Test
  public void awaitFutureReturnsFinishedValueAndGivesUpOnUnfinished() {
    long quota = JSLanguageServiceUtil.QUOTA_MILLS;
    assertEquals("done", JSLanguageServiceUtil.awaitFuture(CompletableFuture.completedFuture("done"), quota, quota, null, true, null, true));

    CompletableFuture<String> never = new CompletableFuture<>();
    assertNull(JSLanguageServiceUtil.awaitFuture(never, quota, quota, null, true, null, true));
    assertTrue(never.isCancelled());
  }
}
