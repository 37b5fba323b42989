// Stand-in for the PHP plug-in's MessDetectorConfigurationManager: only the members this code base calls; no settings are kept.
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class MessDetectorConfigurationManager extends QualityToolConfigurationManager<MessDetectorConfiguration> {
  /**
   * Each call makes a new manager here, unlike the plug-in, which hands back one shared instance
   * per project.
   */
  public static MessDetectorConfigurationManager getInstance(Project project) {
    return new MessDetectorConfigurationManager();
  }

  @Override
  protected List<MessDetectorConfiguration> getDefaultProjectSettings() {
    return new ArrayList<>();
  }

  @Override
  public List<MessDetectorConfiguration> getAllSettings() {
    return new ArrayList<>();
  }

  @Override
  public void setSettings(List<MessDetectorConfiguration> settings) {
  }

  @Override
  public MessDetectorConfiguration getLocalSettings() {
    return new MessDetectorConfiguration();
  }
}
