package com.jetbrains.php.testFramework;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The configurations of one test framework.
 */
public class PhpTestFrameworkSettings {
  private List<PhpTestFrameworkConfiguration> myConfigurations = new ArrayList<>();

  @NotNull
  public List<PhpTestFrameworkConfiguration> getConfigurations() {
    return myConfigurations;
  }

  public void setConfigurations(@NotNull List<PhpTestFrameworkConfiguration> configurations) {
    myConfigurations = configurations;
  }
}
