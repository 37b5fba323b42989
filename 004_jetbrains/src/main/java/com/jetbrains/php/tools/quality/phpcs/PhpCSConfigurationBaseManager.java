/*
 * Supplies the Code Sniffer specifics to the generic quality-tool settings manager: a fresh local
 * configuration, the tool's display name, the legacy path key, the XML root name, the optional
 * provider of other configurations, and XML reading of a local configuration. Each is an override
 * of a protected hook, so it takes effect when the inherited manager calls it.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurationBaseManager extends QualityToolConfigurationBaseManager<PhpCSConfiguration> {
  /**
   * Key under which an older settings layout kept the tool's path; getOldStyleToolPathName hands
   * it on.
   */
  private static final String PHP_CODE_SNIFFER_PATH = "phpCodeSnifferPath";
  private static final String ROOT_NAME = "phpcs_settings";

  @NotNull
  @Override
  protected PhpCSConfiguration createLocalSettings() {
    return new PhpCSConfiguration();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return "PHP Code Sniffer";
  }

  @NotNull
  @Override
  protected String getOldStyleToolPathName() {
    return PHP_CODE_SNIFFER_PATH;
  }

  @NotNull
  @Override
  protected String getConfigurationRootName() {
    return ROOT_NAME;
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSConfiguration> getConfigurationProvider() {
    // May be null, because the provider lookup returns null when nothing is registered on its
    // extension point.
    return PhpCSConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSConfiguration loadLocal(Element element) {
    // Builds a configuration from the stored XML element by binding its fields.
    return XmlSerializer.deserialize(element, PhpCSConfiguration.class);
  }
}
