// Stand-in for the host platform's RefManager: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.List;

public interface RefManager {
  @NotNull Project getProject();

  @Nullable AnalysisScope getScope();

  @NotNull RefEntity getRefProject();

  void iterate(@NotNull RefVisitor visitor);

  @Nullable RefEntity getReference(@Nullable String type, @Nullable String fqName);

  @Nullable RefElement getReference(@Nullable PsiElement elem);

  @Nullable RefModule getRefModule(@Nullable Module module);

  boolean belongsToScope(@Nullable PsiElement psiElement);

  @Nullable Element export(@NotNull RefEntity entity, int actualLine);

  @NotNull RefEntity getRefinedElement(@NotNull RefEntity ref);

  void removeRefElement(@NotNull RefElement refElement, @NotNull List<? super RefElement> deletedRefs);

  @Nullable <T> T getExtension(@NotNull Key<T> key);

  @Nullable String getType(@NotNull RefEntity ref);
}
