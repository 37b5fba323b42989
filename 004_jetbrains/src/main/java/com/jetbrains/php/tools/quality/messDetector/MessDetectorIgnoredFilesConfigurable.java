/*
 * Settings page for files that the Mess Detector should skip. It gives the project's
 * MessDetectorBlackList to the shared ignore-files page and names the tool with the configuration
 * list's display name.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class MessDetectorIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {
  public MessDetectorIgnoredFilesConfigurable(Project project) {
    super(MessDetectorBlackList.getInstance(project), project);
  }

  public @NotNull
  String getId() {
    return MessDetectorIgnoredFilesConfigurable.class.getName();
  }

  @Override
  protected @NotNull
  String getQualityToolName() {
    return MessDetectorConfigurableList.DISPLAY_NAME;
  }
}
