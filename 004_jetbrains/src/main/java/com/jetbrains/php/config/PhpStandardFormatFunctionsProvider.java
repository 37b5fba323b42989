package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

/**
 * PHP's own printf family: the format string is the first argument, and the second for fprintf.
 */
public class PhpStandardFormatFunctionsProvider implements PhpCustomFormatFunctionsProvider {
  @Override
  public Collection<PhpCustomFormatFunction> getCustomFormatFunctions(Project project) {
    return List.of(new PhpCustomFormatFunction("\\printf", 0),
                   new PhpCustomFormatFunction("\\sprintf", 0),
                   new PhpCustomFormatFunction("\\fprintf", 1));
  }
}
