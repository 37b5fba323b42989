// Stand-in for the host platform's PsiElement: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Element defaults mostly answer null, empty or true, so only what an implementor overrides
 * carries real tree data.
 */
public interface PsiElement extends com.intellij.openapi.util.UserDataHolder {
  default com.intellij.openapi.project.Project getProject() {
    PsiFile file = getContainingFile();
    // Null where the file is its own container; on the platform a valid element always has a
    // project.
    return file == null || file == this ? null : file.getProject();
  }

  default PsiFile getContainingFile() {
    return null;
  }

  default com.intellij.lang.ASTNode getNode() {
    return null;
  }

  default PsiElement getParent() {
    return null;
  }

  default PsiElement getFirstChild() {
    return null;
  }

  default PsiElement getNextSibling() {
    return null;
  }

  default String getText() {
    return null;
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return null;
  }

  default boolean isValid() {
    return true;
  }

  @NotNull
  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement[] getChildren() {
    return new PsiElement[0];
  }

  default void accept(@org.jetbrains.annotations.NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default PsiElement getPrevSibling() {
    return null;
  }

  default PsiElement getLastChild() {
    return null;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default PsiManager getManager() {
    // A new manager on each call, not the project's one shared manager as on the platform.
    return PsiManager.getInstance(getProject());
  }

  default void acceptChildren(@org.jetbrains.annotations.NotNull PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(visitor);
    }
  }

  /**
   * Edits here return null or do nothing instead of changing the tree.
   */
  default PsiElement copy() {
    return null;
  }

  default PsiElement replace(@org.jetbrains.annotations.NotNull PsiElement newElement) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default PsiElement addBefore(@org.jetbrains.annotations.NotNull PsiElement element, PsiElement anchor) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default PsiElement addAfter(@org.jetbrains.annotations.NotNull PsiElement element, PsiElement anchor) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default PsiElement add(@org.jetbrains.annotations.NotNull PsiElement element) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default void delete() throws com.intellij.util.IncorrectOperationException {
  }

  default void deleteChildRange(PsiElement first, PsiElement last) throws com.intellij.util.IncorrectOperationException {
  }

  default PsiReference getReference() {
    return null;
  }

  default int getTextOffset() {
    com.intellij.openapi.util.TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  default int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  default int getStartOffsetInParent() {
    return 0;
  }

  default boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  /** The element's language: none known in this stand-in unless the element says. */
  default com.intellij.lang.Language getLanguage() {
    return null;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default boolean textMatches(@org.jetbrains.annotations.NotNull CharSequence text) {
    return text.toString().equals(getText());
  }

  default boolean isWritable() {
    return true;
  }
  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default com.intellij.psi.search.SearchScope getUseScope() {
    return null;
  }

  default PsiElement addRangeBefore(@org.jetbrains.annotations.NotNull PsiElement first, @org.jetbrains.annotations.NotNull PsiElement last,
                                    PsiElement anchor) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws com.intellij.util.IncorrectOperationException {
    return null;
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }
}
