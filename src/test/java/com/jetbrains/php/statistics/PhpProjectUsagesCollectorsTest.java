/*
 * Opens a project from stored PHP settings and checks what three project usage collectors report.
 * These are the language level, the number of servers, and how many servers use each debugger.
 * Each collector is looked up by class at the project usages collector extension point.
 */
package com.jetbrains.php.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.SettingsProjects;
import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.*;

public class PhpProjectUsagesCollectorsTest {
  private static final ExtensionPointName<ProjectUsagesCollector> COLLECTORS =
    ExtensionPointName.create("com.intellij.statistics.projectUsagesCollector");

  @Test
  public void reportTheStoredLanguageLevelAndServersWithTheirDebuggers() throws Exception {
    // Three servers, one of which has no debugger attribute.
    Project project = SettingsProjects.open("php.xml", "<component name=\"PhpProjectConfiguration\" language_level=\"7.1\"><servers>" +
                                                       "<server debugger=\"xdebug\"/><server debugger=\"ZendDebugger\"/><server/></servers></component>");

    // The stored language level is reported as a key with count 1.
    assertEquals(Set.of(new UsageDescriptor("7.1", 1)), COLLECTORS.findExtension(PhpLanguageLevelUsagesCollector.class).getUsages(project));
    // The server count is itself the key, "3", and the count is 1.
    assertEquals(Set.of(new UsageDescriptor("3", 1)), COLLECTORS.findExtension(PhpServersUsagesCollector.class).getUsages(project));
    // a server that names no debugger uses Xdebug
    assertEquals(Set.of(new UsageDescriptor("xdebug", 2), new UsageDescriptor("ZendDebugger", 1)),
                 COLLECTORS.findExtension(PhpServerDebugExtensionUsagesCollector.class).getUsages(project));
  }
}
