/*
 * Fills in a test framework's executable path from a Composer-installed package when the project
 * has no usable path for the given interpreter. updateSettings checks the existing configuration
 * through PhpTestFrameworkSettingsManager. If the path is missing, it locates the executable with
 * findFromComposerVendor, stores it, links the framework's default config file, adds a run
 * configuration and posts a Composer log notification. Subclasses supply the default config file
 * name and the run configuration type.
 */
package com.jetbrains.php.testFramework;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.composer.configData.PackageComposerConfigClient;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.testFramework.run.PhpTestRunConfiguration;
import com.jetbrains.php.testFramework.run.PhpTestRunnerSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpTestFrameworkComposerConfig extends PackageComposerConfigClient {
  private final PhpTestFrameworkType myFrameworkType;

  public PhpTestFrameworkComposerConfig(@NotNull PhpTestFrameworkType frameworkType, @NotNull String frameworkPackage, @NotNull String relativePath) {
    super(frameworkPackage, relativePath);
    myFrameworkType = frameworkType;
  }

  @Override
  public void updateSettings(@NotNull Project project, @Nullable PhpInterpreter interpreter) {
    final PhpTestFrameworkConfiguration
      configuration = PhpTestFrameworkSettingsManager.getInstance(project).getConfigByInterpreter(myFrameworkType, interpreter);
    // An existing configuration with a non-empty executable path is left untouched.
    if (configuration == null || StringUtil.isEmpty(configuration.getExecutablePath())) {
      final String executable = findFromComposerVendor(project);
      // The executable is used only if findFromComposerVendor returns a non-empty path that
      // FileUtil.exists confirms.
      if (!StringUtil.isEmpty(executable) && FileUtil.exists(executable)) {
        final PhpTestFrameworkConfiguration newConfig
          = PhpTestFrameworkSettingsManager.getInstance(project).getOrCreateByInterpreter(myFrameworkType, interpreter);
        // Remote interpreters keep the path exactly as found. Local paths are converted to system
        // separators, so "a/b" becomes "a\b" on Windows.
        newConfig.setExecutablePath(interpreter != null && interpreter.isRemote() ? executable : PathUtil.toSystemDependentName(executable));
        updateRunConfigurations(project, newConfig);
        notify(project, newConfig);
      }
    }
  }

  protected void updateRunConfigurations(@NotNull Project project, @NotNull PhpTestFrameworkConfiguration configuration) {
    // Looks for the default config name relative to the project base directory, then falls back to
    // the same name with ".dist" appended.
    VirtualFile file = VfsUtil.findRelativeFile(project.getBaseDir(), FileUtil.toCanonicalPath(getDefaultConfigName()));
    if (file == null) {
      file = VfsUtil.findRelativeFile(project.getBaseDir(), FileUtil.toCanonicalPath(getDefaultConfigName() + ".dist"));
    }
    if (file != null) {
      // Only a found file switches the configuration over to using a config file.
      configuration.setUseConfigurationFile(true);
      configuration.setConfigurationFilePath(file.getPath());

      ConfigurationFactory[] factories = getConfigurationType().getConfigurationFactories();
      // A run configuration, named after the file and scoped to that config file, is added only
      // when the type has exactly one factory. The cast requires that factory to produce a
      // PhpTestRunConfiguration.
      if (factories != null && factories.length == 1) {
        RunManager runManager = RunManager.getInstance(project);
        RunnerAndConfigurationSettings settings = runManager.createConfiguration(file.getName(), factories[0]);
        PhpTestRunnerSettings testRunnerSettings = ((PhpTestRunConfiguration)settings.getConfiguration()).getSettings().getRunnerSettings();
        testRunnerSettings.setScope(PhpTestRunnerSettings.Scope.ConfigurationFile);
        runManager.addConfiguration(settings);
      }
    }
  }

  protected abstract @NotNull String getDefaultConfigName();
  protected abstract @NotNull ConfigurationType getConfigurationType();

  protected void notify(@NotNull Project project, @NotNull PhpTestFrameworkConfiguration newConfig) {
    // The notification names the framework by its display name under the test frameworks settings
    // category.
    notify(project, newConfig.getFrameworkType().getDisplayName(), ComposerLogMessageBuilder.Settings.TEST_FRAMEWORKS);
  }
}
