/*
 * Reports for a project a single usage key saying where its composer.json comes from: a configured
 * path, the project base directory, somewhere else in the file index, or nowhere. getUsages
 * delegates to the static collectUsages, which checks these sources in that order and stops at the
 * first match. A project with a configured path is therefore reported as "configured" even if its
 * base directory also holds a composer.json.
 */
package com.jetbrains.php.composer.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.jetbrains.php.composer.ComposerDataService;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ComposerJsonUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    // Group under which the single key from collectUsages is reported.
    return "php.composer.json";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    return collectUsages(project);
  }

  @NotNull
  static Set<UsageDescriptor> collectUsages(@NotNull Project project) {
    ComposerDataService composerDataService = ComposerDataService.getInstance(project);

    String key;
    String configPath = composerDataService.getConfigPath();
    // A path made only of spaces counts as unset, so the code goes on to look for the file on
    // disk.
    if (!StringUtil.isEmptyOrSpaces(configPath)) {
      key = "configured";
    }
    else {
      VirtualFile baseDir = project.getBaseDir();
      // Only a direct child of the base directory matches, not one in a subfolder; a null base
      // directory falls through to the index search.
      if (baseDir != null && baseDir.findChild("composer.json") != null) {
        key = "found.in.base.dir";
      }
      else {
        // The filename index is queried inside a read action because index access needs read
        // access; the scope is allScope, so library and SDK files also count.
        Collection<VirtualFile> composers = ReadAction.compute(() -> FilenameIndex.getVirtualFilesByName(
          project, "composer.json", GlobalSearchScope.allScope(project)));
        if (composers != null && !composers.isEmpty()) {
          key = "found.out.of.base.dir";
        }
        else {
          key = "none";
        }
      }
    }

    // Every call yields exactly one descriptor, so the four keys are mutually exclusive per
    // project.
    return Collections.singleton(new UsageDescriptor(key));
  }
}
