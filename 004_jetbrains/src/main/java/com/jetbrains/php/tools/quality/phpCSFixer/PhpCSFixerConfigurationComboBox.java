/*
 * Drop-down for choosing a PHP CS Fixer configuration. Its items are all settings from the
 * project's configuration manager, and it defaults to the local settings; a browse action opens
 * the full configuration list.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;

import java.awt.event.ActionListener;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerConfigurationComboBox extends QualityToolConfigurationComboBox<PhpCSFixerConfiguration> {

  public PhpCSFixerConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @NotNull
  @Override
  protected ActionListener createBrowserAction(@NotNull Project project) {
    // The list is opened with the current item's name as the preselected id, or with null when
    // nothing is selected; editConfigurableList receives the same selected item.
    return e -> {
        QualityToolConfigurationItem selectedItem = getSelectedItem();
        PhpCSFixerConfigurableList list = new PhpCSFixerConfigurableList(project, selectedItem == null ? null : selectedItem.getName());

        editConfigurableList(list, selectedItem);
      };
  }

  @NotNull
  @Override
  protected List<PhpCSFixerConfiguration> getItems() {
    return PhpCSFixerConfigurationManager.getInstance(myProject).getAllSettings();
  }

  @NotNull
  @Override
  protected PhpCSFixerConfiguration getDefaultItem() {
    return PhpCSFixerConfigurationManager.getInstance(myProject).getLocalSettings();
  }
}
