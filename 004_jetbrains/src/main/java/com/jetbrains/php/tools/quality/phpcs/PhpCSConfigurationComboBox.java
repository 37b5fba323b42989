/*
 * Drop-down for choosing a PHP Code Sniffer configuration in project settings. Its items are all
 * configurations held by the project's PhpCSConfigurationManager, with the local settings as the
 * default. Its browse action opens the full configuration list for editing.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;

import java.awt.event.ActionListener;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurationComboBox extends QualityToolConfigurationComboBox<PhpCSConfiguration> {
  public PhpCSConfigurationComboBox(@Nullable Project project) {
    super(project);
  }

  @Override
  @NotNull
  protected ActionListener createBrowserAction(@NotNull final Project project) {
    // Each click builds a new list, preselecting the current item by name or nothing when no item
    // is selected. It then hands the list to editConfigurableList together with that item.
    final ActionListener browserAction = e -> {
      final @Nullable QualityToolConfigurationItem item = getSelectedItem();
      final PhpCSConfigurableList configurableList =
        new PhpCSConfigurableList(project, (item == null) ? null : item.getName());
      editConfigurableList(configurableList, item);
    };
    return browserAction;
  }

  @Override
  @NotNull
  protected List<PhpCSConfiguration> getItems() {
    return PhpCSConfigurationManager.getInstance(myProject).getAllSettings();
  }

  @Override
  @NotNull
  protected PhpCSConfiguration getDefaultItem() {
    return PhpCSConfigurationManager.getInstance(myProject).getLocalSettings();
  }
}
