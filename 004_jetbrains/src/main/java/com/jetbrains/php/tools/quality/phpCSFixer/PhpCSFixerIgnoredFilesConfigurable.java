/*
 * Settings page listing files PHP CS Fixer should skip, built on the shared ignore-files page with
 * this project's PHP CS Fixer ignore list.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSFixerIgnoredFilesConfigurable extends QualityToolsIgnoreFilesConfigurable {

  public PhpCSFixerIgnoredFilesConfigurable(final Project project) {
    super(PhpCSFixerBlackList.getInstance(project), project);
  }

  @NotNull
  public String getId() {
    // The class name serves as the page id.
    return PhpCSFixerIgnoredFilesConfigurable.class.getName();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return "PHP CS Fixer";
  }

}
