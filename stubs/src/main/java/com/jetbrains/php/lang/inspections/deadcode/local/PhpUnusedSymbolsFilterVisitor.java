// Stand-in for the PHP plug-in's PhpUnusedSymbolsFilterVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.local;

public class PhpUnusedSymbolsFilterVisitor extends com.jetbrains.php.lang.psi.visitors.PhpElementVisitor {
  public PhpUnusedSymbolsFilterVisitor(@org.jetbrains.annotations.NotNull java.util.function.BiConsumer<com.intellij.psi.PsiElement, com.intellij.psi.PsiElement> consumer) {
  }

  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.php.lang.psi.elements.Field getMirror(@org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.elements.Field field) {
    return null;
  }
}
