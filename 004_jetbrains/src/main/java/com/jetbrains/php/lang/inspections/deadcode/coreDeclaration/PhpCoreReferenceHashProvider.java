package com.jetbrains.php.lang.inspections.deadcode.coreDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Usage rules shared by the core providers for interfaces that other core classes also implement.
 */
public final class PhpCoreReferenceHashProvider {
  /** The flag set when an object reaches count(). */
  public static final int COUNT = 16;

  private PhpCoreReferenceHashProvider() {
  }

  /** Countable::count is called by count() on the object. */
  public static boolean inferCountableHashUsages(@NotNull String methodName, int referencesHash) {
    return "count".equals(methodName) && PhpCoreHandler.isMethodUsed(referencesHash, COUNT);
  }
}
