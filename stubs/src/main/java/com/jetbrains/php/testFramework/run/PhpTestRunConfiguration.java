// Stand-in for the PHP plug-in's PhpTestRunConfiguration: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

import java.io.File;
import java.util.EnumMap;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import com.jetbrains.php.testFramework.PhpTestFrameworkType;
import com.jetbrains.php.lang.psi.elements.Method;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.XmlSerializer;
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

  /**
   * A name from what the run covers: the folder's name, the file's class (the file's name without its extension), or
   * Class::method; the name it has for a configuration file's run.
   */
  public String suggestedName() {
    PhpTestRunnerSettings settings = mySettings.getRunnerSettings();
    switch (settings.getScope()) {
      case Directory:
        return new File(StringUtil.notNullize(settings.getDirectoryPath())).getName();
      case File:
        return FileUtil.getNameWithoutExtension(new File(StringUtil.notNullize(settings.getFilePath())).getName());
      case Method:
        return FileUtil.getNameWithoutExtension(new File(StringUtil.notNullize(settings.getFilePath())).getName()) + "::" +
               settings.getMethodName();
      default:
        return myName;
    }
  }

  /** Writes the settings into the configuration's element, as the host keeps run configurations. */
  public void writeExternal(@NotNull Element element) {
    XmlSerializer.serializeInto(mySettings.getRunnerSettings(), element, null);
  }

  /** Reads the settings back from the configuration's element. */
  public void readExternal(@NotNull Element element) {
    XmlSerializer.deserializeInto(mySettings.getRunnerSettings(), element);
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
