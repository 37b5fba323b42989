/*
 * Reports the PHP language level configured for a project as a single usage with a count of one,
 * under the group id returned by getGroupId. Default projects and projects with no configuration
 * facade report an empty set.
 */
package com.jetbrains.php.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpLanguageLevelUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.language.level";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    if (!project.isDefault()) {
      final PhpProjectConfigurationFacade manager = PhpProjectConfigurationFacade.getInstance(project);
      if (manager != null) {
        final PhpLanguageLevel level = manager.getLanguageLevel();
        // Only the level's presentable name is recorded, so the key is the display form of the
        // level, and the count is fixed at 1 because the facade returns one level per project.
        return ContainerUtil.set(new UsageDescriptor(level.getPresentableName(), 1));
      }
    }
    return Collections.emptySet();
  }
}
