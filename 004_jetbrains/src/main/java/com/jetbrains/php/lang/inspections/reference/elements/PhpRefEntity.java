package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A node of the PHP reference graph: files as well as PHP elements.
 */
public interface PhpRefEntity extends RefEntity {
  void addReference(@Nullable RefElement refWhat, @Nullable PsiElement psiWhat, @Nullable PsiElement from,
                    boolean wasUsedForWriting, boolean wasUsedForReading, @Nullable PhpPsiElement expression);
}
