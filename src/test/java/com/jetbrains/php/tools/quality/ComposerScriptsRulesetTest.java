/*
 * Tests that opening a project and running its post-startup activities reads composer.json and the
 * vendor folder it names, then sets up phpcs, phpcbf and php-cs-fixer paths, the two inspections'
 * coding standards and the PHPUnit loader and configuration file. The tests also check that these
 * settings are saved to .idea and come back when the project is opened again. They check that an
 * existing inspection profile is read with its level and options, and that a malformed
 * composer.json sets nothing up. The last test has PhpCSComposerConfig take the standard out of a
 * phpcs script. The helpers build a temporary project folder with projectFolder, open it with
 * start, and write single files with composerJson and write.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.jetbrains.php.phpunit.PhpUnitSettings;
import com.jetbrains.php.phpunit.PhpUnitSettingsManager;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerConfigurationManager;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerValidationInspection;
import com.jetbrains.php.tools.quality.phpcs.PhpCSComposerConfig;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfiguration;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfigurationManager;
import com.jetbrains.php.tools.quality.phpcs.PhpCSValidationInspection;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.*;

public class ComposerScriptsRulesetTest {
  @Test
  public void startupSetsUpTheToolsAndPhpUnitFromComposerJsonAndTheVendorFolder() throws Exception {
    // The vendor folder is moved to "lib" through config.vendor-dir, so every expected path is
    // under lib/ rather than vendor/. The two scripts carry the standards the startup is expected
    // to pick up.
    Path dir = projectFolder("{\"require-dev\": {\"squizlabs/php_codesniffer\": \"^3.7\", \"friendsofphp/php-cs-fixer\": \"^3.0\", " +
                             "\"phpunit/phpunit\": \"^9.5\"}, \"config\": {\"vendor-dir\": \"lib\"}, \"scripts\": " +
                             "{\"cs\": \"phpcs --standard=PSR12 src\", \"fix\": \"php-cs-fixer fix --rules=@PSR2 src\"}}");
    // Every assertion below reads state left by the startup activities that start runs. Nothing
    // here sets it directly.
    Project project = start(dir);
    String vendor = dir + "/lib/";
    PhpCSConfiguration phpcs = PhpCSConfigurationManager.getInstance(project).getLocalSettings();
    assertEquals(vendor + "bin/phpcs", phpcs.getToolPath());
    assertEquals(vendor + "bin/phpcbf", phpcs.getPhpCodeBeautifierPath());
    assertEquals(vendor + "bin/php-cs-fixer", PhpCSFixerConfigurationManager.getInstance(project).getLocalSettings().getToolPath());
    InspectionProfileImpl profile = InspectionProfileManager.getInstance(project).getCurrentProfile();
    // "PSR12" is the --standard value of the "cs" script. "PSR2" is the fixer's --rules=@PSR2 with
    // its leading "@" dropped.
    assertEquals("PSR12", ((PhpCSValidationInspection)profile.getUnwrappedTool("PhpCSValidationInspection", null)).CODING_STANDARD);
    assertEquals("PSR2", ((PhpCSFixerValidationInspection)profile.getUnwrappedTool("PhpCSFixerValidationInspection", null)).CODING_STANDARD);
    // The loader is lib/autoload.php and the configuration is phpunit.xml in the project root;
    // projectFolder creates both files.
    PhpUnitSettings phpunit = PhpUnitSettingsManager.getInstance(project).getSettingsByInterpreter(null);
    assertEquals(vendor + "autoload.php", phpunit.getCustomLoaderPath());
    assertEquals(dir + "/phpunit.xml", phpunit.getConfigurationFilePath());

    // saved as the start saves them, the settings are PHPUnit's again when the project is opened next
    for (PluginRegistry.Registration service : PluginRegistry.getInstance().getRegistrations("projectService")) {
      ComponentStoreImpl.saveComponent(service.getInstance(project), project);
    }
    // The inspection profile is saved through its own manager to
    // .idea/inspectionProfiles/Project_Default.xml, which the next lines read back.
    ComponentStoreImpl.saveComponent(InspectionProjectProfileManager.getInstance(project), project);
    String profileFile = Files.readString(dir.resolve(".idea/inspectionProfiles/Project_Default.xml"));
    // This checks the exact serialized layout, including the newlines and two-space indents, not
    // just the values.
    assertTrue(profileFile.contains("?>\n<component name=\"InspectionProjectProfileManager\">\n  <profile version=\"1.0\">\n"));
    assertTrue(profileFile.contains("    <inspection_tool class=\"PhpCSValidationInspection\" enabled=\"true\" level=\"ERROR\">\n" +
                                    "      <option name=\"CODING_STANDARD\" value=\"PSR12\" />"));
    // php.xml keeps the loader path relative to the project through the $PROJECT_DIR$ macro, not
    // as an absolute path.
    assertTrue(Files.readString(dir.resolve(".idea/php.xml")).contains("\"$PROJECT_DIR$/lib/autoload.php\""));
    // A second start reads the saved files, and the macro path expands back to the absolute loader
    // path.
    assertEquals(vendor + "autoload.php", PhpUnitSettingsManager.getInstance(start(dir)).getSettingsByInterpreter(null).getCustomLoaderPath());
  }

  @Test
  public void readsTheProfileInTheHostsFormWithItsLevelsAndToolSettings() throws IOException {
    // dir is the nested inspectionProfiles folder, which is why the project root on the open line
    // is dir.getParent().getParent().
    Path dir = Files.createDirectories(Files.createTempDirectory("project").resolve(".idea/inspectionProfiles"));
    // The level is written "WEAK WARNING", with a space, as the host writes it. It has to map to
    // HighlightDisplayLevel.WEAK_WARNING.
    write(dir.resolve("Project_Default.xml"), "<component name=\"InspectionProjectProfileManager\"><profile version=\"1.0\">" +
      "<inspection_tool class=\"PhpCSValidationInspection\" enabled=\"true\" level=\"WEAK WARNING\">" +
      "<option name=\"CODING_STANDARD\" value=\"PEAR\"/></inspection_tool></profile></component>");
    // No startup activities run here, so the values can only come from the profile file written
    // above.
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.getParent().getParent().toString());
    InspectionProfileImpl profile = InspectionProfileManager.getInstance(project).getCurrentProfile();
    assertEquals("PEAR", ((PhpCSValidationInspection)profile.getUnwrappedTool("PhpCSValidationInspection", null)).CODING_STANDARD);
    assertSame(HighlightDisplayLevel.WEAK_WARNING, profile.getErrorLevel(HighlightDisplayKey.find("PhpCSValidationInspection"), null));
  }

  @Test
  public void malformedComposerJsonSetsNothingUp() throws IOException {
    // The JSON stops right after a key, so it cannot be parsed. The lib folder and tool files
    // still exist, so the results show that setup depends on composer.json and not on the files
    // alone.
    Project project = start(projectFolder("{\"require-dev\": {\"squizlabs/php_codesniffer\": "));
    assertEquals("", PhpCSConfigurationManager.getInstance(project).getLocalSettings().getToolPath());
    assertNull(PhpUnitSettingsManager.getInstance(project).getSettingsByInterpreter(null));
  }

  /** A project folder as Composer leaves it, with the tools in "lib" and .idea/php.xml naming composer.json as the host does. */
  private static Path projectFolder(String composerJson) throws IOException {
    Path dir = Files.createTempDirectory("project");
    Files.createDirectories(dir.resolve("lib/bin"));
    Files.createDirectories(dir.resolve(".idea"));
    write(dir.resolve("composer.json"), composerJson);
    // Only phpcs gets content and the executable bit. phpcbf and php-cs-fixer are empty files
    // whose paths are all the tests compare.
    write(dir.resolve("lib/bin/phpcs"), "#!/bin/sh\nexec phpcs \"$@\"\n");
    assertTrue(dir.resolve("lib/bin/phpcs").toFile().setExecutable(true));
    write(dir.resolve("lib/bin/phpcbf"), "");
    write(dir.resolve("lib/bin/php-cs-fixer"), "");
    write(dir.resolve("lib/autoload.php"), "<?php\n");
    write(dir.resolve("phpunit.xml"), "<phpunit/>\n");
    write(dir.resolve(".idea/misc.xml"), "<project version=\"4\"/>\n");
    // ComposerSettings.configPath points the host at composer.json through $PROJECT_DIR$.
    write(dir.resolve(".idea/php.xml"), "<project version=\"4\"><component name=\"ComposerSettings\">" +
                                         "<option name=\"configPath\" value=\"$PROJECT_DIR$/composer.json\"/></component></project>\n");
    return dir;
  }

  /** Opens the project and runs its startup activities, as the start does. */
  private static Project start(Path dir) {
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    // Each activity registered under "com.intellij.postStartupActivity" runs synchronously on this
    // thread, so the project is fully set up when start returns.
    for (PluginRegistry.Registration activity : PluginRegistry.getInstance().getRegistrations("com.intellij.postStartupActivity")) {
      ((StartupActivity)activity.getInstance(project)).runActivity(project);
    }
    return project;
  }

  @Test
  public void takesTheStandardThatTheComposerScriptsRunPhpcsWith() throws IOException {
    PhpCSComposerConfig config = new PhpCSComposerConfig();
    // A script value may be a list as well as a string. The "test" script does not run phpcs, so
    // only "cs" supplies the standard.
    assertEquals("PSR12", config.getRuleset(composerJson(
      "{\"scripts\": {\"test\": \"phpunit\", \"cs\": [\"phpcs --standard=PSR12 src\"]}}")));
    // A --standard flag in a script that runs php-cs-fixer rather than phpcs yields no ruleset.
    assertNull(config.getRuleset(composerJson("{\"scripts\": {\"cs\": \"php-cs-fixer fix --standard=PSR2\"}}")));
    // Unparseable JSON yields null rather than an exception.
    assertNull(config.getRuleset(composerJson("{\"scripts\": ")));
  }

  private static com.intellij.openapi.vfs.VirtualFile composerJson(String text) throws IOException {
    // Each call gets a fresh temporary folder, so the file can always be named composer.json.
    Path file = Files.createTempDirectory("composer").resolve("composer.json");
    write(file, text);
    return LocalFileSystem.getInstance().findFileByPath(file.toString());
  }

  private static void write(Path file, String text) throws IOException {
    // Files.write creates or truncates the file and stores the text as UTF-8.
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }
}
