/*
 * Deprecated extension point through which each holder exposes one framework type's configurations
 * kept in an older form, with a way to read a project's configurations and to remove all of them.
 */
package com.jetbrains.php.testFramework;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Deprecated
public abstract class PhpTestFrameworkOldConfigHolder {
  private static final ExtensionPointName<PhpTestFrameworkOldConfigHolder>
    EP_NAME = ExtensionPointName.create("com.jetbrains.php.testFramework.phpTestOldConfigHolder");

  @NotNull
  public static PhpTestFrameworkOldConfigHolder[] getInstances() {
    // Returns every registered implementation of this extension point.
    return EP_NAME.getExtensions();
  }

  @NotNull
  public abstract PhpTestFrameworkType getFrameworkType();
  public abstract List<PhpTestFrameworkConfiguration> getConfigurations(@NotNull Project project);
  public abstract void removeAllConfigurations(@NotNull Project project);
}
