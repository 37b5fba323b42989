// Stand-in for the PHP plug-in's PhpStepFiltersConfiguration: only the members this code base calls.
package com.jetbrains.php.debug.stepFilters;

public class PhpStepFiltersConfiguration {
  public static PhpStepFiltersConfiguration getInstance(com.intellij.openapi.project.Project project) {
    return new PhpStepFiltersConfiguration();
  }

  public State getState() {
    return null;
  }

  public static class State {
    public boolean isNothingToSkip() {
      return true;
    }
  }
}
