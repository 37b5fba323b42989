/*
 * Tests two parsers of PHP command output. parsePhpIniOutput takes the folder from the php.ini
 * path line. The private parsePhpInfo is reached by reflection; it finds an XML document among
 * other lines and splits it into version info and an extension list. Output with nothing to parse
 * is expected to raise ExecutionException in both cases.
 */
package com.jetbrains.php.config.phpInfo;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import kotlin.Pair;
import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.*;

public class PhpInfoUtilTest {
  @Test
  public void readsTheIniFolderOfPhpIni() throws ExecutionException {
    // The folder comes from the "Configuration File (php.ini) Path" line, not from the path of the
    // loaded file.
    assertEquals("/etc/php/8.2/cli", PhpInfoUtil.parsePhpIniOutput(
      "Configuration File (php.ini) Path: /etc/php/8.2/cli\nLoaded Configuration File:         /etc/php/8.2/cli/php.ini\n"));
    try {
      PhpInfoUtil.parsePhpIniOutput("Could not open input file\n");
      fail();
    }
    catch (ExecutionException expected) {
    }
  }

  @Test
  public void readsThePhpInfoXmlAmongOtherOutput() throws Exception {
    // The notice before the XML and the trailing "bye" after it must both be skipped.
    Pair<PhpInfo, PhpNonPersistedInfo> infos = parse("PHP Notice: something\n<?xml version=\"1.0\"?>\n<php><version>8.2.1</version>" +
                                                     "<extension name=\"Core\"/><extension name=\"xdebug\"/></php>\nbye");
    assertEquals("8.2.1", infos.getFirst().getVersion());
    assertEquals(Arrays.asList("Core", "xdebug"), infos.getSecond().getExtensions());
    try {
      parse("Fatal error: out of memory");
      fail();
    }
    catch (ExecutionException expected) {
    }
  }

  @SuppressWarnings("unchecked")
  private static Pair<PhpInfo, PhpNonPersistedInfo> parse(String stdout) throws Exception {
    // parsePhpInfo is private and takes a ProcessOutput, so it is invoked reflectively with only
    // stdout filled in.
    Method parse = PhpInfoUtil.class.getDeclaredMethod("parsePhpInfo", ProcessOutput.class);
    parse.setAccessible(true);
    ProcessOutput output = new ProcessOutput();
    output.appendStdout(stdout);
    try {
      return (Pair<PhpInfo, PhpNonPersistedInfo>)parse.invoke(null, output);
    }
    catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so callers can catch the ExecutionException that
      // parsePhpInfo itself threw.
      throw (Exception)e.getCause();
    }
  }
}
