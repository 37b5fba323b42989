/*
 * Counts how many of a project's configured PHP servers use each debug extension and reports one
 * usage per extension, keyed by the extension id with that count as its value. Each server's
 * debugger id is resolved to an extension, then the results are grouped by extension and tallied.
 * Default projects, a missing configuration facade or an empty server list yield an empty set.
 */
package com.jetbrains.php.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.php.debug.PhpDebugExtension;
import com.jetbrains.php.debug.PhpDebugUtil;

import gnu.trove.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import one.util.streamex.MoreCollectors;

import org.jetbrains.annotations.NotNull;

public class PhpServerDebugExtensionUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.server.debugger";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    if (!project.isDefault()) {
      PhpProjectConfigurationFacade projectConfigurationFacade = PhpProjectConfigurationFacade.getInstance(project);
      if (projectConfigurationFacade != null) {
        List<PhpServer> servers = projectConfigurationFacade.getServers();
        if (!servers.isEmpty()) {
          // Servers that resolve to the same extension fall into one group, so three servers where
          // two resolve to extension A and one to B give the map {A=2, B=1}.
          Map<PhpDebugExtension, Integer> extensions = servers.stream()
            .map(server -> PhpDebugUtil.getDebugExtensionByDebuggerId(server.getDebuggerId()))
            .collect(Collectors.groupingBy(Function.identity(), MoreCollectors.countingInt()));
          // Map keys are distinct extensions, so each extension adds exactly one descriptor,
          // carrying its server count.
          Set<UsageDescriptor> usages = new THashSet<>();
          for (Map.Entry<PhpDebugExtension, Integer> extension : extensions.entrySet()) {
            usages.add(new UsageDescriptor(extension.getKey().getId(), extension.getValue()));
          }
          return usages;
        }
      }
    }
    return Collections.emptySet();
  }
}
