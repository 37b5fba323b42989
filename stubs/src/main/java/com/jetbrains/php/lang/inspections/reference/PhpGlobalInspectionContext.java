// Stand-in for the PHP plug-in's PhpGlobalInspectionContext: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInspection.reference.RefManager;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.inspections.reference.elements.*;
import org.jetbrains.annotations.NotNull;

/**
 * The PHP part of a global inspection run: the entry points and the usage searches queued for
 * elements outside the analysed scope. The stand-in runs no searches.
 */
public class PhpGlobalInspectionContext implements com.intellij.codeInspection.lang.GlobalInspectionContextExtension<PhpGlobalInspectionContext> {
  public static final Key<PhpGlobalInspectionContext> CONTEXT = Key.create("PhpGlobalInspectionContext");

  @NotNull
  @Override
  public Key<PhpGlobalInspectionContext> getID() {
    return CONTEXT;
  }

  @NotNull
  public PhpEntryPointsManager getEntryPointsManager(@NotNull RefManager refManager) {
    return PhpEntryPointsManager.getPhpInstance(refManager.getProject());
  }

  public void enqueueClassUsagesProcessor(@NotNull PhpRefClass refClass, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueDerivedClassesProcessor(@NotNull PhpRefClass refClass, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueMethodUsagesProcessor(@NotNull PhpRefMethod refMethod, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueDerivedMethodUsagesProcessor(@NotNull PhpRefMethod refMethod, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueFieldUsagesProcessor(@NotNull PhpRefField refField, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueDerivedFieldUsagesProcessor(@NotNull PhpRefField refField, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueFunctionUsagesProcessor(@NotNull PhpRefFunction refFunction, @NotNull Processor<? super PsiReference> processor) {
  }

  public void enqueueConstantUsagesProcessor(@NotNull PhpRefConstant refConstant, @NotNull Processor<? super PsiReference> processor) {
  }
}
