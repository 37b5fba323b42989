/*
 * Tests the project PHP runtime settings service and two neighbouring services through their
 * persisted state. The first test fills an extensions map and expects the stored state to keep
 * only entries that differ from the defaults, while the getter still answers for every name; it
 * then checks document-root resolution against the project base. The second test feeds malformed
 * XML and expects defaults. The third loads three components from one php.xml, round-trips each
 * state through XmlSerializer into a fresh State and expects the same values.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.testFramework.PhpTestFrameworkBaseSettingsManager;
import com.jetbrains.php.testFramework.PhpTestFrameworkSettingsManager;
import org.junit.Test;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

public class PhpRuntimeConfigurationTest {
  @Test
  public void keepsOnlyExtensionsThatDifferFromTheDefaultsAndResolvesTheDocumentRoot() throws Exception {
    // Backslashes become forward slashes so that base + "/public" can be compared with the
    // resolved path, which the assertion expects to use '/'.
    String base = Files.createTempDirectory("php-runtime").toString().replace('\\', '/');
    Project project = ProjectManager.getInstance().loadAndOpenProject(base);
    PhpRuntimeConfiguration configuration = PhpRuntimeConfiguration.getInstance(project);

    Map<String, Boolean> extensions = new HashMap<>();
    extensions.put("event", true);
    extensions.put("redis", true);
    extensions.put("rar", false);
    extensions.put("FFI", false);
    configuration.setExtensions(extensions);

    // Of the four entries only event=true and rar=false are expected to be stored, so redis=true
    // and FFI=false must equal the built-in defaults and are dropped from the state.
    Map<String, Boolean> stored = new HashMap<>();
    stored.put("event", true);
    stored.put("rar", false);
    assertEquals(stored, configuration.getState().getExtensions());
    assertEquals(true, configuration.getExtensions().get("event"));
    // lua was never set, yet the getter answers false for it, so getExtensions merges defaults
    // back over the stored differences.
    assertEquals(false, configuration.getExtensions().get("lua"));

    // An empty root path resolves to null, not to the project base.
    configuration.setDocumentRootPath("");
    assertNull(configuration.getResolvedDocumentRootPath());
    // A relative root is resolved against the project base and normalized: web/../public becomes
    // base + "/public".
    configuration.setDocumentRootPath("web/../public");
    assertEquals(base + "/public", configuration.getResolvedDocumentRootPath());
  }

  @Test
  public void aSettingsFileThatCannotBeReadLeavesTheServiceItsDefaults() throws Exception {
    // The XML stops after an opening extensions tag and cannot be parsed; the service must then
    // keep its defaults, where event is false.
    Project project = SettingsProjects.open("php.xml", "<component name=\"PhpRuntimeConfiguration\"><extensions>");
    assertEquals(false, PhpRuntimeConfiguration.getInstance(project).getExtensions().get("event"));
  }

  @Test
  public void storedSetsAndMapsLoadAndSurviveSaveAndLoad() throws Exception {
    // One settings file holds three components; the Java literal "\\Foo" is the PHP name \Foo, and
    // it is expected back unchanged.
    Project project = SettingsProjects.open("php.xml",
      "<component name=\"PhpAnalysisConfiguration\"><unchecked_exceptions><fqn value=\"\\Foo\"/></unchecked_exceptions></component>" +
      "<component name=\"PhpRuntimeConfiguration\"><extensions><extension name=\"event\" enabled=\"true\"/></extensions></component>" +
      "<component name=\"PhpTestFrameworkSettings\"><test_tools><tool tool_name=\"PHPUnit\"><PhpTestFrameworkSettings>" +
      "<option name=\"configurations\"><PhpTestFrameworkConfiguration><option name=\"executablePath\" value=\"vendor/bin/phpunit\"/>" +
      "</PhpTestFrameworkConfiguration></option></PhpTestFrameworkSettings></tool></test_tools></component>");
    PhpAnalysisConfiguration analysis = PhpAnalysisConfiguration.getInstance(project);
    PhpRuntimeConfiguration runtime = PhpRuntimeConfiguration.getInstance(project);
    PhpTestFrameworkSettingsManager testFrameworks = PhpTestFrameworkSettingsManager.getInstance(project);
    assertEquals(Set.of("\\Foo"), analysis.getUncheckedExceptions());
    assertEquals(Map.of("event", true), runtime.getState().getExtensions());
    assertEquals("vendor/bin/phpunit", testFrameworks.getState().getConfigurationsByKey("PHPUnit").get(0).getExecutablePath());

    // Each state is serialized to an XML element, deserialized into a fresh State of the matching
    // class and loaded again, which imitates a save followed by a load; the same three assertions
    // must then still hold.
    analysis.loadState(XmlSerializer.deserialize(XmlSerializer.serialize(analysis.getState(), null), PhpAnalysisConfiguration.State.class));
    runtime.loadState(XmlSerializer.deserialize(XmlSerializer.serialize(runtime.getState(), null), PhpRuntimeConfiguration.State.class));
    testFrameworks.loadState(XmlSerializer.deserialize(XmlSerializer.serialize(testFrameworks.getState(), null), PhpTestFrameworkBaseSettingsManager.State.class));
    assertEquals(Set.of("\\Foo"), analysis.getUncheckedExceptions());
    assertEquals(Map.of("event", true), runtime.getState().getExtensions());
    assertEquals("vendor/bin/phpunit", testFrameworks.getState().getConfigurationsByKey("PHPUnit").get(0).getExecutablePath());
  }
}
