/*
 * Tests the framework usage collector taken from the project usage collectors extension point. A
 * project without stored command history reports nothing, and so does the default project. A
 * project whose history names five tools reports known tools by key, unknown ones as custom, and
 * the console mode.
 */
package com.jetbrains.php.framework;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.framework.data.FrameworkDataService;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

public class FrameworkUsageCollectorTest {
  @Test
  public void reportsKnownToolsOfTheStoredHistoryByKeyAndCountsTheOthersAsCustom() throws Exception {
    FrameworkUsageCollector collector = ExtensionPointName.<Object>create("com.intellij.statistics.projectUsagesCollector")
      .findExtension(FrameworkUsageCollector.class);
    // Empty even though a console mode is set, so the mode is not reported when there is no
    // history.
    assertTrue(collector.getUsages(ProjectManager.getInstance().loadAndOpenProject("framework-usages")).isEmpty());
    assertTrue(collector.getUsages(ProjectManager.getInstance().getDefaultProject()).isEmpty());

    StringBuilder commands = new StringBuilder();
    // Symfony appears twice yet is expected with count 1, so each known tool is counted once; My
    // Tool and Other Tool are unknown and add up to custom 2.
    for (String tool : new String[]{"Symfony", "Composer", "My Tool", "Symfony", "Other Tool"}) {
      commands.append("<Command frameworkName=\"").append(tool).append("\"/>");
    }
    Project project = SettingsProjects.open("commandlinetools.xml", "<component name=\"FrameworkCommandHistoryList\">" +
                                                                    "<option name=\"commands\"><list>" + commands + "</list></option></component>");
    // Popup mode is set, so console.in.popup is expected among the usages.
    FrameworkDataService.setConsoleInToolWindow(false);

    assertEquals(new HashSet<>(Arrays.asList(new UsageDescriptor("symfony", 1), new UsageDescriptor("composer", 1),
                                             new UsageDescriptor("custom", 2), new UsageDescriptor("console.in.popup", 1))),
                 collector.getUsages(project));
  }
}
