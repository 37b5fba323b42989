/*
 * Reports one usage descriptor per project, naming how Composer is configured to run: as an
 * executable or as a phar, and whether the path and interpreter are set.
 */
package com.jetbrains.php.composer.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ComposerExecutableCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "php.composer.executable";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    return collectUsages(project);
  }

  @NotNull
  static Set<UsageDescriptor> collectUsages(@NotNull Project project) {
    ComposerDataService dataService = ComposerDataService.getInstance(project);
    ComposerDataService.ExecutionData executionData = dataService.getComposerExecutionData();
    String descriptorKey;
    if (executionData.useExecutable()) {
      // The exact value "composer" is checked first; a blank or null path then counts as
      // unconfigured, and any other path counts as custom.
      if ("composer".equals(executionData.executablePath)) {
        descriptorKey = "executable_composer";
      }
      else if (StringUtil.isEmptyOrSpaces(executionData.executablePath)) {
        descriptorKey = "executable_unconfigured_default_settings";
      }
      else {
        descriptorKey = "executable_custom";
      }
    }
    else {
      // A blank phar path wins over every interpreter setting; otherwise an explicit interpreter
      // id marks a non-default interpreter.
      if (StringUtil.isEmptyOrSpaces(executionData.pharPath)) {
        descriptorKey = "phar_unconfigured_no_path";
      }
      else if (executionData.interpreterId != null) {
        descriptorKey = "phar_configured_with_non-default_interpreter";
      }
      else {
        PhpProjectConfigurationFacade facade = PhpProjectConfigurationFacade.getInstance(project);
        // With no interpreter id the phar uses the project's interpreter, so the key depends on
        // whether the project has one configured.
        descriptorKey = facade.getInterpreter() == null ? "phar_with_default_unconfigured_interpreter" : "phar_with_default_interpreter";
      }
    }
    return Collections.singleton(new UsageDescriptor(descriptorKey));
  }
}
