/*
 * Settings page listing files that the code sniffer skips, backed by the project's PhpCSBlackList.
 * Its id is the class name, and it reports "Code sniffer" as the tool name.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {

  public PhpCSIgnoredFilesConfigurable(Project project) {
    super(PhpCSBlackList.getInstance(project), project);
  }

  @NotNull
  @Override
  public String getId() {
    return PhpCSIgnoredFilesConfigurable.class.getName();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return "Code sniffer";
  }
}
