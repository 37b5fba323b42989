/*
 * Reports one usage key that sums up the project's Composer synchronization settings. With no
 * configured composer.json path (empty or only spaces) the key is "Nothing". Otherwise the key is
 * built from fixed pieces plus the synchronization state's enum name. For example, library updates
 * on and a state named S give "composer.json_Libraries_Sync_S", while library updates off give
 * "composer.json_Sync_S".
 */
package com.jetbrains.php.composer.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.composer.ComposerDataService;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ComposerSyncUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.composer.sync";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    return collectUsages(project);
  }

  @NotNull
  static Set<UsageDescriptor> collectUsages(@NotNull Project project) {
    ComposerDataService composerDataService = ComposerDataService.getInstance(project);
    String configPath = composerDataService.getConfigPath();
    String key;
    if (StringUtil.isEmptyOrSpaces(configPath)) {
      key = "Nothing";
    }
    else {
      StringBuilder sb = new StringBuilder("composer.json");
      // The "_Libraries" segment is present only when isUpdateLibrary is true, so the key tells
      // the two modes apart.
      if (composerDataService.isUpdateLibrary()) sb.append("_Libraries");
      // name() gives the enum constant's declared name, so renaming a constant changes the
      // reported key.
      sb.append("_Sync_").append(composerDataService.getSynchronizationState().name());
      key = sb.toString();
    }
    return Collections.singleton(new UsageDescriptor(key));
  }
}
