package com.jetbrains.php.tools.quality;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.php.tools.quality.phpcs.PhpCSComposerConfig;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.*;

public class ComposerScriptsRulesetTest {
  @Test
  public void takesTheStandardThatTheComposerScriptsRunPhpcsWith() throws IOException {
    PhpCSComposerConfig config = new PhpCSComposerConfig();
    assertEquals("PSR12", config.getRuleset(composerJson(
      "{\"scripts\": {\"test\": \"phpunit\", \"cs\": [\"phpcs --standard=PSR12 src\"]}}")));
    assertNull(config.getRuleset(composerJson("{\"scripts\": {\"cs\": \"php-cs-fixer fix --standard=PSR2\"}}")));
    assertNull(config.getRuleset(composerJson("{\"scripts\": ")));
  }

  private static com.intellij.openapi.vfs.VirtualFile composerJson(String text) throws IOException {
    Path file = Files.createTempDirectory("composer").resolve("composer.json");
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    return LocalFileSystem.getInstance().findFileByPath(file.toString());
  }
}
