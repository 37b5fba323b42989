/*
 * Runs the PhpSpec helper script shipped by the registered helper script provider, end to end. The
 * script is copied from its resource URL into a temporary folder and run with a small PHP file
 * named phpspec that echoes its own name and arguments. The test checks that the helper passes the
 * given arguments through unchanged.
 */
package com.jetbrains.php.phpspec.run;

import com.jetbrains.php.remote.PhpHelperScriptProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;

public class PhpSpecHelperScriptProviderTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void shippedScriptRunsPhpSpecWithTheGivenArguments() throws Exception {
    PhpSpecHelperScriptProvider provider = PhpHelperScriptProvider.EP_NAME.findExtension(PhpSpecHelperScriptProvider.class);
    PhpHelperScriptProvider.PhpHelpersScript script = provider.getHelperScripts().iterator().next();
    assertEquals(1, provider.getHelperScripts().size());
    assertEquals("phpspec.php", script.getName());

    // Copied to a real file so php can be given a file path.
    File helper = new File(tmp.getRoot(), script.getName());
    try (InputStream in = script.getUrl().openStream()) {
      Files.copy(in, helper.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    File phpspec = tmp.newFile("phpspec");
    Files.writeString(phpspec.toPath(), "<?php echo basename($argv[0]), ' ', implode(' ', array_slice($argv, 1));");

    // Needs php on the PATH; stderr is merged into stdout, so any PHP warning would also end up in
    // output and fail the check.
    Process process = new ProcessBuilder("php", helper.getPath(), phpspec.getPath(), "run", "--format=progress").redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, process.waitFor());
    // The expected output is the basename phpspec followed by both arguments in order.
    assertEquals("phpspec run --format=progress", output);
  }
}
