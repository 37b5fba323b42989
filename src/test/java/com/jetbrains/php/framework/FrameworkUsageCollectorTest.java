package com.jetbrains.php.framework;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.framework.data.FrameworkDataService;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

public class FrameworkUsageCollectorTest {
  @Test
  public void reportsKnownToolsByKeyAndCountsTheOthersAsCustom() {
    FrameworkUsageCollector collector = ExtensionPointName.<Object>create("com.intellij.statistics.projectUsagesCollector")
      .findExtension(FrameworkUsageCollector.class);
    Project project = ProjectManager.getInstance().loadAndOpenProject("framework-usages");
    assertTrue(collector.getUsages(project).isEmpty());
    assertTrue(collector.getUsages(ProjectManager.getInstance().getDefaultProject()).isEmpty());

    FrameworkCommandHistoryList.HistoryState state = new FrameworkCommandHistoryList.HistoryState();
    for (String tool : new String[]{"Symfony", "Composer", "My Tool", "Symfony", "Other Tool"}) {
      FrameworkCommandHistoryList.Command command = new FrameworkCommandHistoryList.Command();
      command.frameworkName = tool;
      state.commands.add(command);
    }
    FrameworkCommandHistoryList.getInstance(project).loadState(state);
    FrameworkDataService.setConsoleInToolWindow(false);

    assertEquals(new HashSet<>(Arrays.asList(new UsageDescriptor("symfony", 1), new UsageDescriptor("composer", 1),
                                             new UsageDescriptor("custom", 2), new UsageDescriptor("console.in.popup", 1))),
                 collector.getUsages(project));
  }
}
