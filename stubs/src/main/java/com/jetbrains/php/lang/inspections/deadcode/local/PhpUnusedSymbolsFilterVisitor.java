// Stand-in for the PHP plug-in's PhpUnusedSymbolsFilterVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.local;

/** Hands each declaration on as the element to search for and its name as the element to report. */
public class PhpUnusedSymbolsFilterVisitor extends com.jetbrains.php.lang.psi.visitors.PhpElementVisitor {
  private final java.util.function.BiConsumer<com.intellij.psi.PsiElement, com.intellij.psi.PsiElement> myConsumer;

  public PhpUnusedSymbolsFilterVisitor(@org.jetbrains.annotations.NotNull java.util.function.BiConsumer<com.intellij.psi.PsiElement, com.intellij.psi.PsiElement> consumer) {
    myConsumer = consumer;
  }

  @Override
  public void visitPhpElement(com.jetbrains.php.lang.psi.elements.PhpPsiElement element) {
    if (element instanceof com.jetbrains.php.lang.psi.elements.PhpNamedElement) {
      myConsumer.accept(element, ((com.jetbrains.php.lang.psi.elements.PhpNamedElement)element).getNameIdentifier());
    }
  }

  /** The field that mirrors the given one (a promoted constructor parameter's field); the stand-in knows none. */
  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.php.lang.psi.elements.Field getMirror(@org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.elements.Field field) {
    return null;
  }
}
