package com.jetbrains.php.testFramework;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a test framework gives the new-test dialog: its name, the internal file template of its test class and the
 * text of a test method.
 */
public abstract class PhpTestCreateInfo {
  @NotNull
  public abstract String getName();

  @NotNull
  public abstract String getTemplateName();

  /** The test class's name for the tested class: "Calc" gives "CalcTest". */
  @NotNull
  public String getDefaultTestName(@NotNull String className) {
    return className + "Test";
  }

  /** A test method for the named method of the tested class. */
  @NotNull
  public abstract String getTestMethodText(@NotNull Project project, @Nullable String targetClassFqn, @NotNull String methodName);
}
