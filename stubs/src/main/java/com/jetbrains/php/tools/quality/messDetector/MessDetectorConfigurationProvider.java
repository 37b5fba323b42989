// Stand-in for the PHP plug-in's MessDetectorConfigurationProvider: only the members this code base calls; none is registered.
package com.jetbrains.php.tools.quality.messDetector;

import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

public abstract class MessDetectorConfigurationProvider extends QualityToolConfigurationProvider<MessDetectorConfiguration> {
  public static MessDetectorConfigurationProvider getInstances() {
    return null;
  }
}
