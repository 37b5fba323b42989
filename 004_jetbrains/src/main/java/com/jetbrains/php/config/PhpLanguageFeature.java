/*
 * Maps each PHP language feature to the oldest language level that has it;
 * PhpLanguageLevel.hasFeature checks a level against this minimum by enum order.
 */
package com.jetbrains.php.config;

import org.jetbrains.annotations.NotNull;

/**
 * Language features and the first PHP version that has each.
 */
public enum PhpLanguageFeature {
  CLASS_NAME_CONST(PhpLanguageLevel.PHP550),
  VARIADIC_FUNCTIONS(PhpLanguageLevel.PHP560),
  USE_FUNCTION_AND_CONST(PhpLanguageLevel.PHP560),
  SCALAR_TYPE_HINTS(PhpLanguageLevel.PHP700),
  RETURN_TYPES(PhpLanguageLevel.PHP700),
  NULLABLES(PhpLanguageLevel.PHP710),
  RETURN_VOID(PhpLanguageLevel.PHP710),
  CLASS_CONSTANT_VISIBILITY(PhpLanguageLevel.PHP710),
  OBJECT_TYPE_HINT(PhpLanguageLevel.PHP720);

  /**
   * Checked with isAtLeast, so NULLABLES is present at PHP710 and PHP720 but not at PHP700.
   */
  private final PhpLanguageLevel myMinimumLevel;

  PhpLanguageFeature(PhpLanguageLevel minimumLevel) {
    myMinimumLevel = minimumLevel;
  }

  @NotNull
  public PhpLanguageLevel getMinimumLevel() {
    return myMinimumLevel;
  }
}
