// Stand-in for the PHP plug-in's PhpBaseImportQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import java.util.Collection;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Imports a declaration for an unresolved name: the stand-in finds no candidate FQNs, as its index is empty. */
public abstract class PhpBaseImportQuickFix implements LocalQuickFix {
  @Nullable
  public static PhpReference getReference(@Nullable PsiElement element) {
    return PhpPsiUtil.getClassReferenceAt(element);
  }

  @NotNull
  public Collection<String> getCandidates(@NotNull Project project, @Nullable PhpReference reference) {
    return Collections.emptyList();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
  }
}
