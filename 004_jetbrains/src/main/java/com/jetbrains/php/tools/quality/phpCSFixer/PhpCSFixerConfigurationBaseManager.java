/*
 * Persisted store of PHP CS Fixer configurations, subclassed by the project-level and
 * application-level state components in PhpCSFixerConfigurationManager. It gives the generic base
 * manager the tool name, the root element name for saved settings, the old single-path key and the
 * provider. It also supplies how a blank local configuration is made and how one is rebuilt from
 * XML.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerConfigurationBaseManager
  extends QualityToolConfigurationBaseManager<PhpCSFixerConfiguration> {

  private static final String PHP_CS_FIXER_PATH = "phpCSFixerPath";
  private static final String CS_FIXER = "PHP CS Fixer";
  private final static String ROOT_NAME = "phpcsfixer_settings";

  @NotNull
  @Override
  protected PhpCSFixerConfiguration createLocalSettings() {
    return new PhpCSFixerConfiguration();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return CS_FIXER;
  }

  @NotNull
  @Override
  protected String getOldStyleToolPathName() {
    return PHP_CS_FIXER_PATH;
  }

  @NotNull
  @Override
  protected String getConfigurationRootName() {
    return ROOT_NAME;
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSFixerConfiguration> getConfigurationProvider() {
    return PhpCSFixerConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSFixerConfiguration loadLocal(Element rootElement) {
    // XmlSerializer builds a new PhpCSFixerConfiguration and fills in the properties found under
    // rootElement.
    return XmlSerializer.deserialize(rootElement, PhpCSFixerConfiguration.class);
  }

  /**
   * Looks up the application service registered under this exact class, which is separate from the
   * two nested subclasses fetched by PhpCSFixerConfigurationManager.
   */
  public static PhpCSFixerConfigurationBaseManager getInstance() {
    return ServiceManager.getService(PhpCSFixerConfigurationBaseManager.class);
  }
}
