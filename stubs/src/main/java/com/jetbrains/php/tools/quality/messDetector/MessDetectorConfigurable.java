// Stand-in for the PHP plug-in's MessDetectorConfigurable: only the members this code base calls; a page with no options.
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public class MessDetectorConfigurable implements Configurable {
  public MessDetectorConfigurable(Project project) {
  }

  @Override
  public String getDisplayName() {
    return MessDetectorConfigurableList.DISPLAY_NAME;
  }

  @Override
  public JComponent createComponent() {
    return null;
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() {
  }
}
