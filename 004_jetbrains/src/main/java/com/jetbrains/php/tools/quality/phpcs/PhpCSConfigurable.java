/*
 * Project settings page for PHP Code Sniffer that keeps track of which tool configuration the
 * project uses. Its overrides store the chosen configuration id, read it back and check it, each
 * time through the project's PhpCSProjectConfiguration instance. The combo box and ignored-files
 * page it creates are PhpCS versions bound to the same project.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;
import com.jetbrains.php.tools.quality.QualityToolProjectConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurable extends QualityToolProjectConfigurableForm implements Configurable.NoScroll {
  public PhpCSConfigurable(@NotNull Project project) {
    super(project);
  }

  @Nls
  @Override
  public String getDisplayName() {
    return PhpCSConfigurableList.DISPLAY_NAME;
  }

  @Override
  public String getHelpTopic() {
    return PhpCSConfigurableList.HELP_TOPIC;
  }

  @NotNull
  public String getId() {
    // The fully qualified class name is the id, so the id stays unique and stable unless the class
    // is renamed or moved.
    return PhpCSConfigurable.class.getName();
  }

  /**
   * A null id is ignored, so clearing the selection never erases the stored one. An id equal to
   * the stored one is also skipped, which leaves the project configuration untouched.
   */
  @Override
  protected void updateSelectedConfiguration(@Nullable String newConfigurationId) {
    PhpCSProjectConfiguration configuration = PhpCSProjectConfiguration.getInstance(myProject);
    if (newConfigurationId != null && !StringUtil.equals(newConfigurationId, configuration.getSelectedConfigurationId())) {
      configuration.setSelectedConfigurationId(newConfigurationId);
    }
  }

  @Nullable
  @Override
  protected String getSavedSelectedConfigurationId() {
    return PhpCSProjectConfiguration.getInstance(myProject).getSelectedConfigurationId();
  }

  @Nullable
  @Override
  protected String validate(@Nullable final String configurationId) {
    try {
      PhpCSProjectConfiguration.getInstance(myProject).findConfiguration(myProject, configurationId);
      return null;
    }
    catch (QualityToolValidationException e) {
      return e.getMessage();
    }
  }

  @NotNull
  @Override
  protected QualityToolConfigurationComboBox createConfigurationComboBox() {
    return new PhpCSConfigurationComboBox(myProject);
  }

  @Override
  protected PhpCSIgnoredFilesConfigurable getIgnoredFilesConfigurable() {
    return new PhpCSIgnoredFilesConfigurable(myProject);
  }
}
