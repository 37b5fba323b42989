/*
 * Ties the generic project selection to PHP CS Fixer: it is a project service saved in php.xml,
 * and its lookups go through the fixer's configuration manager for that project.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP CS Fixer configuration this project uses.
 */
@State(name = "PhpCSFixerProjectConfiguration", storages = @Storage("php.xml"))
public class PhpCSFixerProjectConfiguration extends QualityToolProjectConfiguration<PhpCSFixerConfiguration> {
  /**
   * Returns the project's registered instance through the service manager.
   */
  public static PhpCSFixerProjectConfiguration getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpCSFixerProjectConfiguration.class);
  }

  @NotNull
  @Override
  protected QualityToolConfigurationManager<PhpCSFixerConfiguration> getConfigurationManager(@NotNull Project project) {
    // The manager is fetched anew on each lookup rather than kept in a field.
    return PhpCSFixerConfigurationManager.getInstance(project);
  }
}
