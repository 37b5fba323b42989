/*
 * Configures PHPUnit from a Composer install. When the interpreter's PHPUnit settings lack a
 * custom loader path, it stores the path found by findFromComposerVendor. If those settings use
 * the custom loader, it then points them at phpunit.xml or phpunit.xml.dist in the project base
 * directory, registers an XML-scoped run configuration for that file, and notifies.
 */
package com.jetbrains.php.phpunit;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.testFramework.PhpTestFrameworkComposerConfig;
import com.jetbrains.php.testFramework.PhpTestFrameworkConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnitComposerConfig extends PhpTestFrameworkComposerConfig {
  private static final String PACKAGE = "phpunit/phpunit";
  private static final String RELATIVE_PATH = "autoload.php";

  public PhpUnitComposerConfig() {
    super(PhpUnitFrameworkType.getInstance(), PACKAGE, RELATIVE_PATH);
  }

  @Override
  public void updateSettings(@NotNull final Project project, @Nullable final PhpInterpreter interpreter) {

    final PhpUnitSettings settingsByInterpreter =
      PhpUnitSettingsManager.getInstance(project).getSettingsByInterpreter(interpreter);
    // A non-empty custom loader path is left untouched. Only missing settings or an empty path
    // start the vendor lookup.
    if (settingsByInterpreter == null || StringUtil.isEmpty(settingsByInterpreter.getCustomLoaderPath())) {
      final String relativePath = findFromComposerVendor(project);
      if (StringUtil.isEmpty(relativePath)) {
        return;
      }

      final PhpUnitSettings pathSettings = PhpUnitSettingsManager.getInstance(project).getOrCreateByInterpreter(interpreter);

      // Remote interpreters keep the path as found. Local ones get host separators, e.g. a/b
      // becomes a\b on Windows.
      pathSettings.setCustomLoaderPath((interpreter != null && interpreter.isRemote()) ? (relativePath) : PathUtil.toSystemDependentName(relativePath));

      // If settings use another load method, the path is only stored and no run configuration or
      // notification follows.
      if (pathSettings.getLoadMethod() == PhpUnitSettings.LoadMethod.CUSTOM_LOADER) {
        updateRunConfigurations(project, pathSettings);
        notify(project, pathSettings);
      }
    }
  }

  @Override
  protected void updateRunConfigurations(@NotNull final Project project, @NotNull final PhpTestFrameworkConfiguration settings) {
    // phpunit.xml is preferred and phpunit.xml.dist is the fallback, both resolved against the
    // project base directory.
    VirtualFile configurationFile = VfsUtil.findRelativeFile(project.getBaseDir(), FileUtil.toCanonicalPath(getDefaultConfigName()));
    if (null == configurationFile) {
      configurationFile = VfsUtil.findRelativeFile(project.getBaseDir(), FileUtil.toCanonicalPath(getDefaultConfigName() + ".dist"));
    }
    if (null == configurationFile) {
      return;
    }
    final PsiFile file = PsiManager.getInstance(project).findFile(configurationFile);

    // A file that exists but is not a PHPUnit configuration leaves the settings unchanged.
    if(file == null || !PhpUnitUtil.isPhpUnitConfigurationFile(file)) {
      return;
    }

    // These settings change even when the factory check below stops before any run configuration
    // is created.
    settings.setUseConfigurationFile(true);
    settings.setConfigurationFilePath(configurationFile.getPath());

    // Only a single-factory configuration type gets a run configuration
    final ConfigurationFactory[] configurationFactories = getConfigurationType().getConfigurationFactories();
    if (configurationFactories == null || configurationFactories.length != 1) return;

    final RunManager runManager = RunManager.getInstance(project);

    final RunnerAndConfigurationSettings runnerAndConfigurationSettings =
      runManager.createConfiguration(configurationFile.getName(), configurationFactories[0]);

    // The cast relies on the single factory of the configuration type producing a
    // PhpUnitLocalRunConfiguration.
    final PhpUnitLocalRunConfiguration configuration = (PhpUnitLocalRunConfiguration) runnerAndConfigurationSettings.getConfiguration();

    final PhpUnitTestRunnerSettings testRunnerSettings = configuration.getSettings().getTestRunnerSettings();
    // XML scope ties the new run configuration, named after the file, to the configuration file
    // chosen above.
    testRunnerSettings.setScope(PhpUnitTestRunnerSettings.Scope.XML);

    // Creating the settings alone does not register them, so the configuration is only added to
    // the project here.
    runManager.addConfiguration(runnerAndConfigurationSettings);
  }

  @NotNull
  @Override
  protected String getDefaultConfigName() {
    return "phpunit.xml";
  }

 @NotNull
  @Override
 protected ConfigurationType getConfigurationType() {
    return PhpUnitLocalRunConfigurationType.getInstance();
  }
}
