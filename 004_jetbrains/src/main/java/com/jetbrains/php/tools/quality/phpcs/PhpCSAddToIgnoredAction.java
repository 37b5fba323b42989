/*
 * Adapts the shared add-to-ignored action to PHP Code Sniffer by supplying its black list, tool
 * name, settings form and ignored-files configurable; the base class decides when and how each is
 * used.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAddToIgnoredAction;
import com.jetbrains.php.tools.quality.QualityToolBlackList;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSAddToIgnoredAction extends QualityToolAddToIgnoredAction {
  @NotNull
  @Override
  protected QualityToolBlackList getBlackList(Project project) {
    // This is the same project-level list that PhpCSAnnotatorProxy passes to the process runner,
    // so files added here affect its runs.
    return PhpCSBlackList.getInstance(project);
  }

  @NotNull
  @Override
  protected String getToolName() {
    return "PHP Code Sniffer";
  }

  @NotNull
  @Override
  protected QualityToolProjectConfigurableForm getToolConfigurable(@NotNull final Project project) {
    return new PhpCSConfigurable(project);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project) {
    return new PhpCSIgnoredFilesConfigurable(project);
  }
}
