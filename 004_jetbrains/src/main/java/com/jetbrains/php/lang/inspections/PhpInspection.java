package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the PHP local inspections: they sit under the PHP group of the inspection settings.
 */
public abstract class PhpInspection extends LocalInspectionTool {
  public static final String[] GROUP_PATH_GENERAL = {"PHP", "General"};

  @NotNull
  @Override
  public String getGroupDisplayName() {
    return "PHP";
  }

  @NotNull
  public String[] getGroupPath() {
    return GROUP_PATH_GENERAL;
  }
}
