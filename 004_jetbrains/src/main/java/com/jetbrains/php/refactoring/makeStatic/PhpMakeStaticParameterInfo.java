package com.jetbrains.php.refactoring.makeStatic;

import org.jetbrains.annotations.NotNull;

/**
 * A field of the class that the static method gets as a parameter of the same name.
 */
public class PhpMakeStaticParameterInfo {
  public final String name;

  public PhpMakeStaticParameterInfo(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }
}
