package com.jetbrains.php.composer;

import org.jetbrains.annotations.NotNull;

/**
 * A package that composer.lock lists as installed.
 */
public class InstalledPackageData {
  @NotNull private final String myName;

  public InstalledPackageData(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
