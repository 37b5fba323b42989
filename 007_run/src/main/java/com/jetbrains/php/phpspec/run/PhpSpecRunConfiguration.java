/*
 * Defines the phpspec test run configuration by plugging phpspec-specific pieces into the generic
 * PHP test run configuration. The constructor hands the superclass the framework type, a shared
 * settings validator and the handler singleton. The overrides then customize three things: an
 * editor that relabels the method scope, method-name completion limited to spec methods, and
 * phpspec console properties for the test results view.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.phpspec.PhpSpecFrameworkType;
import com.jetbrains.php.phpspec.PhpSpecUtil;
import com.jetbrains.php.testFramework.run.PhpDefaultTestRunnerSettingsValidator;
import com.jetbrains.php.testFramework.run.PhpTestRunConfiguration;
import com.jetbrains.php.testFramework.run.PhpTestRunConfigurationEditor;
import com.jetbrains.php.testFramework.run.PhpTestRunnerConfigurationEditor;
import com.jetbrains.php.testFramework.run.PhpTestRunnerSettings;

import java.util.Collections;
import java.util.EnumMap;

import org.jetbrains.annotations.NotNull;

public class PhpSpecRunConfiguration extends PhpTestRunConfiguration {
  /**
   * Shared by every instance. It accepts PHP files and treats a method name as present when any
   * class declared in the file has a method with that name.
   */
  private static final PhpDefaultTestRunnerSettingsValidator VALIDATOR =
    new PhpDefaultTestRunnerSettingsValidator(
    Collections.singletonList(PhpFileType.INSTANCE),
    (file, name) -> PhpPsiUtil.findAllClasses((PhpFile)file).stream().anyMatch(c -> c.findMethodByName(name) != null),
    true, true
  );

  public PhpSpecRunConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name, PhpSpecFrameworkType.getInstance(), VALIDATOR, PhpSpecRunConfigurationHandler.getInstance());
  }

  @NotNull
  @Override
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    // Only the Method scope gets a custom label, shown as Specification with S as its mnemonic; no
    // other scope is put in the map.
    EnumMap<PhpTestRunnerSettings.Scope, String> names = ContainerUtil.newEnumMap(PhpTestRunnerSettings.Scope.class);
    names.put(PhpTestRunnerSettings.Scope.Method, "&Specification");
    PhpTestRunConfigurationEditor editor = getConfigurationEditor(names);
    // Points the runner options help at the phpspec console documentation, so users can look up
    // the command-line options they type.
    editor.setRunnerOptionsDocumentation("http://www.phpspec.net/en/stable/cookbook/console.html");
    return editor;
  }

  @NotNull
  @Override
  protected TextFieldCompletionProvider createMethodFieldCompletionProvider(@NotNull PhpTestRunnerConfigurationEditor editor) {
    // Completion in the method field offers only methods that PhpSpecUtil.isSpecTestMethod
    // accepts, not every method in the chosen file.
    return createMethodFileCompletionProvider(getProject(), editor, PhpSpecUtil::isSpecTestMethod);
  }

  @Override
  public SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor) {
    // Test results are shown through phpspec-specific console properties built from this
    // configuration, its framework name and the chosen executor.
    return new PhpSpecRunnerConsoleProperties(this, getFrameworkName(), executor, false);
  }
}
