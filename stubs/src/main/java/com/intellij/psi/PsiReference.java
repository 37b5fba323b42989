// Stand-in for the host platform's PsiReference: only the members this code base calls.
package com.intellij.psi;

/**
 * Defaults resolve to nothing and match no element, where the platform leaves resolve and
 * isReferenceTo abstract.
 */
public interface PsiReference {
  default PsiElement getElement() {
    return null;
  }
  default com.intellij.openapi.util.TextRange getRangeInElement() {
    return null;
  }
  default PsiElement resolve() {
    return null;
  }
  default String getCanonicalText() {
    return null;
  }
  default boolean isReferenceTo(PsiElement element) {
    return false;
  }
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];
  default PsiElement handleElementRename(String newElementName) throws com.intellij.util.IncorrectOperationException {
    return null;
  }
  default PsiElement bindToElement(PsiElement element) throws com.intellij.util.IncorrectOperationException {
    return null;
  }
  default boolean isSoft() {
    return false;
  }
  default Object[] getVariants() {
    return new Object[0];
  }
}
