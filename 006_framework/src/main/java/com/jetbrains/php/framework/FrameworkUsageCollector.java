/*
 * Reports, as feature usage statistics under the group id, which command-line tools a project has
 * used and which console mode is set. getUsages delegates to collectUsages. That method maps each
 * used framework name from FrameworkCommandHistoryList to a fixed statistics key and counts every
 * other name as custom. The console mode is added only when the command history is not empty.
 */
package com.jetbrains.php.framework;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.generators.composer.ComposerDescriptionProvider;
import com.jetbrains.php.framework.generators.symfony.SymfonyDescriptionProvider;
import com.jetbrains.php.framework.generators.symfonycomponent.SymfonyComponentDescriptionProvider;
import com.jetbrains.php.framework.generators.zendtool.first.Zend1DescriptionProvider;
import com.jetbrains.php.framework.generators.zendtool.second.Zend2DescriptionProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FrameworkUsageCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.command.line.tools";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    return collectUsages(project);
  }

  @NotNull
  static Set<UsageDescriptor> collectUsages(@NotNull Project project) {
    // Default or disposed projects report nothing.
    if (project.isDefault() || project.isDisposed()) {
      return Collections.emptySet();
    }

    // Known tool names mapped to statistics keys; Drush and WP-CLI are matched by their literal
    // names.
    final Map<String, String> registeredNames = new HashMap<String, String>();
    registeredNames.put(Zend1DescriptionProvider.FRAMEWORK_NAME, "zend1");
    registeredNames.put(Zend2DescriptionProvider.FRAMEWORK_NAME, "zend2");
    registeredNames.put(SymfonyDescriptionProvider.FRAMEWORK_NAME, "symfony");
    registeredNames.put(ComposerDescriptionProvider.FRAMEWORK_NAME, "composer");
    registeredNames.put(SymfonyComponentDescriptionProvider.FRAMEWORK_NAME, "symfonyBasedTool");
    registeredNames.put("Drush", "drush");
    registeredNames.put("WP-CLI", "wordPress");

    final Set<UsageDescriptor> descriptors = new HashSet<UsageDescriptor>();
    int customCount = 0;
    for (String frameworkName : FrameworkCommandHistoryList.getInstance(project).getUsedFrameworkNames()) {
      final String key = registeredNames.get(frameworkName);
      if (key != null) {
        // A known tool is counted as 1 per project, however often it was used.
        descriptors.add(new UsageDescriptor(key, 1));
      }
      else {
        // Unknown names are lumped together; for example Symfony plus two unknown tools gives
        // symfony=1 and custom=2.
        customCount++;
      }
    }

    if (customCount > 0) {
      descriptors.add(new UsageDescriptor("custom", customCount));
    }

    // The mode value comes from the global FrameworkDataService setting, not from the project.
    if (FrameworkCommandHistoryList.getInstance(project).getState().getCommands().size() > 0) {
      descriptors.add(
        new UsageDescriptor(FrameworkDataService.isConsoleInToolWindow() ? "console.in.toolwindow" : "console.in.popup", 1));
    }

    return descriptors;
  }
}
