package com.jetbrains.php.testFramework;

import com.intellij.util.xmlb.annotations.XCollection;
import com.jetbrains.php.phpunit.PhpUnitSettings;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The configurations of one test framework.
 */
public class PhpTestFrameworkSettings {
  private List<PhpTestFrameworkConfiguration> myConfigurations = new ArrayList<>();

  /** Stored each as its own class's element: PHPUnit's settings are read back as PHPUnit's, other frameworks' as theirs. */
  @NotNull
  @XCollection(elementTypes = {PhpUnitSettings.class, PhpTestFrameworkConfiguration.class})
  public List<PhpTestFrameworkConfiguration> getConfigurations() {
    return myConfigurations;
  }

  public void setConfigurations(@NotNull List<PhpTestFrameworkConfiguration> configurations) {
    myConfigurations = configurations;
  }
}
