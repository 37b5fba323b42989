package com.jetbrains.php.tools.quality;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.NotNull;

/**
 * Inspection whose results come from an external quality tool: its options are the tool's settings, and its
 * annotator runs the tool.
 */
public abstract class QualityToolValidationInspection extends LocalInspectionTool {
  @NotNull
  protected abstract QualityToolAnnotator getAnnotator();

  public abstract String getToolName();
}
