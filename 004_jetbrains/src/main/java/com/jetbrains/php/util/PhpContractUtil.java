package com.jetbrains.php.util;

import com.jetbrains.php.lang.PhpLangUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Contracts on names passed between the PHP helpers, checked when assertions are on.
 */
public final class PhpContractUtil {
  private PhpContractUtil() {
  }

  /** The name is fully qualified: it starts with a backslash. */
  public static void assertFqn(@Nullable String fqn) {
    assert fqn != null && PhpLangUtil.isFqn(fqn) : "FQN expected: " + fqn;
  }

  /** The name has no namespace part. */
  public static void assertNoQualifier(@Nullable String name) {
    assert name == null || name.indexOf('\\') < 0 : "Name without qualifier expected: " + name;
  }
}
