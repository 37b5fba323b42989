// Stand-in for the PHP plug-in's PhpTestRunConfiguration: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

import java.util.EnumMap;
import org.jetbrains.annotations.NotNull;
import com.jetbrains.php.testFramework.PhpTestFrameworkType;
import com.jetbrains.php.lang.psi.elements.Method;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.project.Project;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.Executor;
public abstract class PhpTestRunConfiguration implements com.intellij.execution.configurations.RunConfiguration {
  private final Project myProject;
  private final PhpTestRunConfigurationSettings mySettings = new PhpTestRunConfigurationSettings();
  private String myName;

  protected PhpTestRunConfiguration(Project project, ConfigurationFactory factory, String name, PhpTestFrameworkType frameworkType,
                                    PhpDefaultTestRunnerSettingsValidator validator, PhpTestRunConfigurationHandler handler) {
    myProject = project;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  public PhpTestRunConfigurationSettings getSettings() {
    return mySettings;
  }

  /** The test framework's name; not known to this stand-in. */
  public String getFrameworkName() {
    return null;
  }

  public String suggestedName() {
    return myName;
  }

  protected PhpTestRunConfigurationEditor getConfigurationEditor(EnumMap<PhpTestRunnerSettings.Scope, String> scopeNames) {
    return new PhpTestRunConfigurationEditor();
  }

  @NotNull
  protected TextFieldCompletionProvider createMethodFieldCompletionProvider(@NotNull PhpTestRunnerConfigurationEditor editor) {
    return noCompletion();
  }

  /** Completion of method names is not served by this stand-in. */
  @NotNull
  protected static TextFieldCompletionProvider createMethodFileCompletionProvider(Project project, PhpTestRunnerConfigurationEditor editor,
                                                                                 Condition<Method> methodCondition) {
    return noCompletion();
  }

  public abstract SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor);

  private static TextFieldCompletionProvider noCompletion() {
    return new TextFieldCompletionProvider() {
      @Override
      protected void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix,
                                           @NotNull com.intellij.codeInsight.completion.CompletionResultSet result) {
      }
    };
  }
}
