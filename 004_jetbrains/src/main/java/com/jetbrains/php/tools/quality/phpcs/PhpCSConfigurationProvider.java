/*
 * Finds the Code Sniffer configuration provider registered on an extension point, if there is one;
 * subclasses supply the configurations themselves.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Code Sniffer configurations for other interpreters, from the one provider registered on the point.
 */
public abstract class PhpCSConfigurationProvider extends QualityToolConfigurationProvider<PhpCSConfiguration> {
  private static final Logger LOG = Logger.getInstance(PhpCSConfigurationProvider.class);
  /**
   * Extension point ID that providers register under; getInstances reads it again on each call.
   */
  private static final ExtensionPointName<PhpCSConfigurationProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.quality.phpcs.phpCSConfigurationProvider");

  @Nullable
  public static PhpCSConfigurationProvider getInstances() {
    PhpCSConfigurationProvider[] extensions = EP_NAME.getExtensions();
    // With several registrations an error is logged, but the first one is still returned; with
    // none, the result is null.
    if (extensions.length > 1) {
      LOG.error("Several providers for remote Code Sniffer configuration were found");
    }
    return extensions.length == 0 ? null : extensions[0];
  }
}
