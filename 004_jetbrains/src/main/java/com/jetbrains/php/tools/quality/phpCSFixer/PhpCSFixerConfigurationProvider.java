/*
 * Supplies default PHP CS Fixer settings for other configurations, seeding them from the project's
 * local settings. It also finds the registered provider through an extension point. The base class
 * fills in the shared fields, and this class then carries over the coding standards.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.util.NullableFunction;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpCSFixerConfigurationProvider extends QualityToolConfigurationProvider<PhpCSFixerConfiguration> {
  private static final Logger LOG = Logger.getInstance(PhpCSFixerConfigurationProvider.class);
  private static final ExtensionPointName<PhpCSFixerConfigurationProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.quality.phpCSFixer.phpCSFixerConfigurationProvider");

  /**
   * Reads the project's local configuration and passes it with preparePath to the base class, then
   * copies the local standards on top.
   */
  protected void fillSettingsByDefaultValue(@NotNull final PhpCSFixerConfiguration settings,
                                            @NotNull final NullableFunction<String, String> preparePath,
                                            @NotNull final Project project) {
    final PhpCSFixerConfiguration localConfiguration = PhpCSFixerConfigurationManager.getInstance(project).getLocalSettings();
    super.fillSettingsByDefaultValue(settings, localConfiguration, preparePath);
    final String[] standards = localConfiguration.getStandards();
    // An empty standards array in the local settings leaves the target's standards untouched
    // rather than clearing them.
    if (standards.length > 0) {
      settings.setStandards(standards);
    }
  }

  @Nullable
  public static PhpCSFixerConfigurationProvider getInstances() {
    final PhpCSFixerConfigurationProvider[] extensions = EP_NAME.getExtensions();
    // If several providers are registered, an error is logged but the first is still returned.
    // With none registered, null is returned, so callers must check for it.
    if (extensions.length > 1) {
      LOG.error("Several providers for remote CS Fixer configuration was found");
    }
    return extensions.length == 0 ? null : extensions[0];
  }
}
