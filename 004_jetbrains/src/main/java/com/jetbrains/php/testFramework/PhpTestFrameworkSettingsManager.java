/*
 * Keeps, for each test framework type, a list of configurations in the base manager's state, keyed
 * by the type's ID. Lookups match a configuration to an interpreter by ID.
 * getOrCreateByInterpreter adds a configuration when none matches, by storing a copy of the type's
 * list with the new one appended. getAllConfigurations gathers every framework's list into one new
 * list.
 */
package com.jetbrains.php.testFramework;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's test framework settings, saved to php.xml: per framework, one configuration an
 * interpreter (none standing for this machine's).
 */
@com.intellij.openapi.components.State(name = "PhpTestFrameworkSettings", storages = @Storage("php.xml"))
public class PhpTestFrameworkSettingsManager extends PhpTestFrameworkBaseSettingsManager {

  public PhpTestFrameworkSettingsManager(@NotNull Project project) {
    super(project);
  }

  /**
   * Null without a project: the IDE keeps no test framework settings of its own.
   */
  @Nullable
  public static PhpTestFrameworkSettingsManager getInstance(@Nullable Project project) {
    return project == null ? null : ServiceManager.getService(project, PhpTestFrameworkSettingsManager.class);
  }

  @NotNull
  @Override
  public List<PhpTestFrameworkConfiguration> getConfigurations(@NotNull PhpTestFrameworkType frameworkType) {
    return myState.getConfigurationsByKey(frameworkType.getID());
  }

  @Override
  public void setConfigurations(@NotNull PhpTestFrameworkType frameworkType, @NotNull List<PhpTestFrameworkConfiguration> configurations) {
    myState.setConfigurationsByKey(frameworkType.getID(), configurations);
  }

  @NotNull
  public List<PhpTestFrameworkConfiguration> getAllConfigurations() {
    List<PhpTestFrameworkConfiguration> result = new ArrayList<>();
    // The order follows the state's settings map. The result is a new list, so adding to it leaves
    // the stored state as it is.
    for (PhpTestFrameworkSettings settings : myState.getSettings().values()) {
      result.addAll(settings.getConfigurations());
    }
    return result;
  }

  @Nullable
  public PhpTestFrameworkConfiguration getConfigByInterpreter(@NotNull PhpTestFrameworkType frameworkType, @Nullable PhpInterpreter interpreter) {
    // If two configurations share an interpreter ID, the first in the list wins.
    for (PhpTestFrameworkConfiguration configuration : getConfigurations(frameworkType)) {
      // nullize turns an empty stored ID into null, so a stored "" matches a null interpreter. For
      // example, stored "" with no interpreter gives equals(null, null), which is true, while
      // stored "" against an interpreter with ID "x" gives false.
      if (StringUtil.equals(StringUtil.nullize(configuration.getInterpreterId()), interpreter == null ? null : interpreter.getId())) {
        return configuration;
      }
    }
    return null;
  }

  @NotNull
  public PhpTestFrameworkConfiguration getOrCreateByInterpreter(@NotNull PhpTestFrameworkType frameworkType, @Nullable PhpInterpreter interpreter) {
    PhpTestFrameworkConfiguration configuration = getConfigByInterpreter(frameworkType, interpreter);
    if (configuration == null) {
      // The new configuration gets its type and interpreter ID before it is stored, so the next
      // getConfigByInterpreter call with this interpreter finds it.
      configuration = frameworkType.createConfiguration();
      configuration.setFrameworkType(frameworkType);
      configuration.setInterpreterId(interpreter == null ? null : interpreter.getId());
      // The state's list is copied rather than changed in place, and the whole new list is stored
      // back through setConfigurations.
      List<PhpTestFrameworkConfiguration> configurations = new ArrayList<>(getConfigurations(frameworkType));
      configurations.add(configuration);
      setConfigurations(frameworkType, configurations);
    }
    return configuration;
  }
}
