/*
 * Supplies the PHP CS Fixer pieces that the shared add-to-ignored action needs: the project's
 * ignore list service, the tool's display name, and new settings and ignored-files forms built for
 * the given project.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAddToIgnoredAction;
import com.jetbrains.php.tools.quality.QualityToolBlackList;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.NotNull;

public class PhpCSFixerAddToIgnoredAction extends QualityToolAddToIgnoredAction {

  @NotNull
  @Override
  protected QualityToolBlackList getBlackList(Project project) {
    // Returns the project-level service, so entries added here land in the same list the annotator
    // passes to the process runner.
    return PhpCSFixerBlackList.getInstance(project);
  }

  @NotNull
  @Override
  protected String getToolName() {
    return "PHP CS Fixer";
  }

  @NotNull
  @Override
  protected QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project) {
    return new PhpCSFixerConfigurable(project);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project) {
    return new PhpCSFixerIgnoredFilesConfigurable(project);
  }
}
