/*
 * Reports how many PHP servers a project has configured, using the count itself as the usage key
 * with a value of one. Default projects and projects without a configuration facade report an
 * empty set.
 */
package com.jetbrains.php.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpServersUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.server.count";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    if (!project.isDefault()) {
      final PhpProjectConfigurationFacade configurationFacade = PhpProjectConfigurationFacade.getInstance(project);
      if (configurationFacade != null) {
        // The count becomes the key rather than the value, so a project with 3 servers reports key
        // "3" with count 1, and one with no servers reports "0".
        int serverCount = configurationFacade.getServers().size();
        return ContainerUtil.set(new UsageDescriptor(String.valueOf(serverCount), 1));
      }
    }
    return Collections.emptySet();
  }
}
