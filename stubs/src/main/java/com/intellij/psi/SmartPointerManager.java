// Stand-in for the host platform's SmartPointerManager: only the members this code base calls.
package com.intellij.psi;

/**
 * Pointers here hold the element directly, while platform pointers follow it across reparsing.
 */
public class SmartPointerManager {
  public static SmartPointerManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return new SmartPointerManager();
  }

  @org.jetbrains.annotations.NotNull
  public static SmartPsiElementPointer createPointer(@org.jetbrains.annotations.NotNull PsiElement element) {
    return new SmartPsiElementPointer(element, null, null);
  }

  @org.jetbrains.annotations.NotNull
  public SmartPsiFileRange createSmartPsiFileRangePointer(@org.jetbrains.annotations.NotNull PsiFile file,
                                                          @org.jetbrains.annotations.NotNull com.intellij.openapi.util.TextRange range) {
    return new SmartPsiFileRange(file, range);
  }
}
