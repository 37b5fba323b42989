/*
 * Lists the PHP versions oldest first; comparisons use declaration order, so a new level must be
 * placed by age.
 */
package com.jetbrains.php.config;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP versions a project can target, oldest first.
 */
public enum PhpLanguageLevel {
  PHP550("5.5"), PHP560("5.6"), PHP700("7.0"), PHP710("7.1"), PHP720("7.2");

  private final String myPresentableName;

  PhpLanguageLevel(String presentableName) {
    myPresentableName = presentableName;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  /**
   * PHP710.isAtLeast(PHP700) is true because PHP710 is declared later, so compareTo is positive.
   */
  public boolean isAtLeast(@NotNull PhpLanguageLevel level) {
    return compareTo(level) >= 0;
  }

  public boolean hasFeature(@NotNull PhpLanguageFeature feature) {
    return isAtLeast(feature.getMinimumLevel());
  }
}
