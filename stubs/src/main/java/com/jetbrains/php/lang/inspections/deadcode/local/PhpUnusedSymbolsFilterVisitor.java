// Stand-in for the PHP plug-in's PhpUnusedSymbolsFilterVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.local;

public class PhpUnusedSymbolsFilterVisitor {
  /** The field that mirrors the given one (a promoted constructor parameter's field); the stand-in knows none. */
  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.php.lang.psi.elements.Field getMirror(@org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.elements.Field field) {
    return null;
  }
}
