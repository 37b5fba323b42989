package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.Test;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class PhpRuntimeConfigurationTest {
  @Test
  public void keepsOnlyExtensionsThatDifferFromTheDefaultsAndResolvesTheDocumentRoot() throws Exception {
    String base = Files.createTempDirectory("php-runtime").toString().replace('\\', '/');
    Project project = ProjectManager.getInstance().loadAndOpenProject(base);
    PhpRuntimeConfiguration configuration = PhpRuntimeConfiguration.getInstance(project);

    Map<String, Boolean> extensions = new HashMap<>();
    extensions.put("event", true);
    extensions.put("redis", true);
    extensions.put("rar", false);
    extensions.put("FFI", false);
    configuration.setExtensions(extensions);

    Map<String, Boolean> stored = new HashMap<>();
    stored.put("event", true);
    stored.put("rar", false);
    assertEquals(stored, configuration.getState().getExtensions());
    assertEquals(true, configuration.getExtensions().get("event"));
    assertEquals(false, configuration.getExtensions().get("lua"));

    configuration.setDocumentRootPath("");
    assertNull(configuration.getResolvedDocumentRootPath());
    configuration.setDocumentRootPath("web/../public");
    assertEquals(base + "/public", configuration.getResolvedDocumentRootPath());
  }
}
