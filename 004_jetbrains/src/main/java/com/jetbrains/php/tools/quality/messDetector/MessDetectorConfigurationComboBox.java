/*
 * Drop-down for picking a Mess Detector configuration. The list items and the default entry both
 * come from the project's MessDetectorConfigurationManager. The browse action opens the
 * configuration list with the current item preselected.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationComboBox;

import java.awt.event.ActionListener;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessDetectorConfigurationComboBox extends QualityToolConfigurationComboBox<MessDetectorConfiguration> {

  public MessDetectorConfigurationComboBox(@Nullable final Project project) {
    super(project);
  }

  @Override
  protected @NotNull
  ActionListener createBrowserAction(@NotNull final Project project) {
    return e -> {
      final QualityToolConfigurationItem selectedItem = getSelectedItem();
      // With nothing selected, a null name is passed and the list opens with no entry preselected.
      final MessDetectorConfigurableList configurableList = new MessDetectorConfigurableList(
        project, selectedItem == null ? null : selectedItem.getName()
      );
      // The selected item is passed along as well as its name, so the combo box can be updated
      // after editing.
      editConfigurableList(configurableList, selectedItem);
    };
  }

  @Override
  protected @NotNull
  List<MessDetectorConfiguration> getItems() {
    return MessDetectorConfigurationManager.getInstance(myProject).getAllSettings();
  }

  @Override
  protected @NotNull
  MessDetectorConfiguration getDefaultItem() {
    // The default is the manager's local settings entry, read separately from the list that
    // getItems returns.
    return MessDetectorConfigurationManager.getInstance(myProject).getLocalSettings();
  }
}
