/*
 * Checks the usage strings that two Composer statistics collectors report. Both collectors come
 * from the project-usages-collector extension point and are first queried on a freshly opened
 * project, then again after a new ComposerDataService state is loaded. The same State object is
 * changed after loading, and the last assertion expects the executable collector to see that
 * change without another loadState call.
 */
package com.jetbrains.php.composer.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.composer.ComposerDataService;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.*;

public class ComposerCollectorsTest {
  /**
   * Extension point where the host registers project usage collectors; findExtension picks the
   * registered instance of a given class, so the test queries the same objects the host would.
   */
  private static final ExtensionPointName<ProjectUsagesCollector> COLLECTORS =
    ExtensionPointName.create("com.intellij.statistics.projectUsagesCollector");

  @Test
  public void reportHowComposerIsSetUp() {
    ProjectUsagesCollector executable = COLLECTORS.findExtension(ComposerExecutableCollector.class);
    ProjectUsagesCollector sync = COLLECTORS.findExtension(ComposerSyncUsagesCollector.class);
    // A project with no Composer settings is expected to report the not-configured values for both
    // collectors.
    Project project = ProjectManager.getInstance().loadAndOpenProject("composer-usages");
    assertEquals(Collections.singleton(new UsageDescriptor("phar_unconfigured_no_path")), executable.getUsages(project));
    assertEquals(Collections.singleton(new UsageDescriptor("Nothing")), sync.getUsages(project));

    ComposerDataService.State state = new ComposerDataService.State();
    state.useExecutable = true;
    state.executablePath = "composer";
    state.configPath = "/app/composer.json";
    state.updateLibrary = false;
    // Loading the state is what the collectors are expected to read: a configured executable and a
    // config path with library updates off map to executable_composer and
    // composer.json_Sync_SYNCHRONIZE.
    ComposerDataService.getInstance(project).loadState(state);
    assertEquals(Collections.singleton(new UsageDescriptor("executable_composer")), executable.getUsages(project));
    assertEquals(Collections.singleton(new UsageDescriptor("composer.json_Sync_SYNCHRONIZE")), sync.getUsages(project));

    // Mutates the already loaded state: a bare "composer" is reported as executable_composer,
    // while a full path is reported as executable_custom.
    state.executablePath = "/usr/local/bin/composer";
    assertEquals(Collections.singleton(new UsageDescriptor("executable_custom")), executable.getUsages(project));
  }
}
