/*
 * Settings page for PHP CS Fixer that reads and writes which tool configuration the project has
 * selected, kept in the project-level PhpCSFixerProjectConfiguration service. The shared form base
 * supplies the page; these overrides provide the configuration combo box, the ignored-files page,
 * a validation check and the step that stores the chosen ID.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.tools.quality.QualityToolsIgnoreFilesConfigurable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerConfigurable extends QualityToolProjectConfigurableForm implements Configurable.NoScroll {

  public PhpCSFixerConfigurable(@NotNull Project project) {
    super(project);
  }

  @Nls
  @Override
  public String getDisplayName() {
    return "PHP CS Fixer";
  }

  @Override
  public String getHelpTopic() {
    return "reference.settings.php.CSFixer";
  }

  @NotNull
  public String getId() {
    // The class name serves as a fixed identifier for this page.
    return PhpCSFixerConfigurable.class.getName();
  }

  @Override
  protected void updateSelectedConfiguration(@Nullable String newConfigurationId) {
    PhpCSFixerProjectConfiguration projectConfiguration = PhpCSFixerProjectConfiguration.getInstance(myProject);
    // A null ID leaves the saved selection untouched, and an unchanged ID skips the setter.
    if (newConfigurationId != null && !StringUtil.equals(newConfigurationId, projectConfiguration.getSelectedConfigurationId())) {
      projectConfiguration.setSelectedConfigurationId(newConfigurationId);
    }
  }

  @Nullable
  @Override
  protected String getSavedSelectedConfigurationId() {
    return PhpCSFixerProjectConfiguration.getInstance(myProject).getSelectedConfigurationId();
  }

  @Nullable
  @Override
  protected String validate(@Nullable String configuration) {
    try {
      // The lookup result is discarded; only whether findConfiguration throws matters, its message
      // being returned for display and null meaning valid.
      PhpCSFixerProjectConfiguration.getInstance(myProject).findConfiguration(myProject, configuration);
    } catch (QualityToolValidationException e) {
      return e.getMessage();
    }
    return null;
  }

  @NotNull
  @Override
  protected QualityToolConfigurationComboBox createConfigurationComboBox() {
    // Each call creates a new combo box bound to this form's project.
    return new PhpCSFixerConfigurationComboBox(myProject);
  }

  @Override
  protected QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable() {
    return new PhpCSFixerIgnoredFilesConfigurable(myProject);
  }
}
