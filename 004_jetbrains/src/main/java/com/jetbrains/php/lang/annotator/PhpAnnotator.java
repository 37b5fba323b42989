package com.jetbrains.php.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the PHP semantic checks of {@link PhpAnnotatorVisitor} on each element the host hands in.
 */
public class PhpAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    element.accept(new PhpAnnotatorVisitor(holder));
  }
}
