// Stand-in for the host platform's PlatformPatterns: only the members this code base calls.
package com.intellij.patterns;

public class PlatformPatterns extends StandardPatterns {
  public static PsiElementPattern.Capture<com.intellij.psi.PsiElement> psiElement() {
    return psiElement(com.intellij.psi.PsiElement.class);
  }

  public static <T extends com.intellij.psi.PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }

  public static PsiElementPattern.Capture<com.intellij.psi.PsiElement> psiElement(com.intellij.psi.tree.IElementType type) {
    return psiElement().with(new PatternCondition<com.intellij.psi.PsiElement>("withElementType") {
      @Override
      public boolean accepts(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element, com.intellij.util.ProcessingContext context) {
        return element.getNode() != null && element.getNode().getElementType() == type;
      }
    });
  }
}
