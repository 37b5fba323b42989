/*
 * Project service, stored in php.xml under PhpCSProjectConfiguration, that ties the project's
 * chosen Code Sniffer configuration to the same project's Code Sniffer configuration manager.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * The Code Sniffer configuration this project uses.
 */
@State(name = "PhpCSProjectConfiguration", storages = @Storage("php.xml"))
public class PhpCSProjectConfiguration extends QualityToolProjectConfiguration<PhpCSConfiguration> {
  public static PhpCSProjectConfiguration getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpCSProjectConfiguration.class);
  }

  @NotNull
  @Override
  protected QualityToolConfigurationManager<PhpCSConfiguration> getConfigurationManager(@NotNull Project project) {
    // Gives the base class the per-project manager service, which holds both the project and the
    // application configurations.
    return PhpCSConfigurationManager.getInstance(project);
  }
}
