package com.jetbrains.php.tools.quality;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.tools.quality.phpcs.PhpCSComposerConfig;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfigurationManager;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.*;

public class ComposerScriptsRulesetTest {
  @Test
  public void startupSetsUpPhpcsFromTheComposerPackage() throws IOException {
    Path json = Files.createTempDirectory("project").resolve("composer.json");
    Files.write(json, "{\"require-dev\": {\"squizlabs/php_codesniffer\": \"^3.7\"}}".getBytes(StandardCharsets.UTF_8));
    Project project = ProjectManager.getInstance().loadAndOpenProject(json.getParent().toString());
    ComposerDataService.getInstance(project).getState().configPath = json.toString();
    // no vendor folder here: in unit test mode the package's own path stands for the tool's
    System.setProperty("host.unitTestMode", "true");
    try {
      for (PluginRegistry.Registration activity : PluginRegistry.getInstance().getRegistrations("com.intellij.postStartupActivity")) {
        ((StartupActivity)activity.getInstance(project)).runActivity(project);
      }
    }
    finally {
      System.clearProperty("host.unitTestMode");
    }
    assertEquals("bin/phpcs", PhpCSConfigurationManager.getInstance(project).getLocalSettings().getToolPath());
  }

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
