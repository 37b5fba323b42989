// Stand-in for the host platform's RefManagerImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.intellij.codeInspection.lang.RefManagerExtension;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.ArrayList;
import java.util.List;

public class RefManagerImpl implements RefManager {
  private final Project myProject;
  private final AnalysisScope myScope;
  private final RefProjectImpl myRefProject;
  private final List<RefManagerExtension<?>> myExtensions = new ArrayList<>();

  /** The graph of a run over the scope, with each language's part that the registered inspection extensions give. */
  public RefManagerImpl(@NotNull Project project, @Nullable AnalysisScope scope) {
    myProject = project;
    myScope = scope;
    myRefProject = new RefProjectImpl(this);
    for (InspectionExtensionsFactory factory : InspectionExtensionsFactory.EP_NAME.getExtensionList()) {
      RefManagerExtension<?> extension = factory.createRefManagerExtension(this);
      if (extension != null) myExtensions.add(extension);
    }
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public AnalysisScope getScope() {
    return myScope;
  }

  @NotNull
  @Override
  public RefEntity getRefProject() {
    return myRefProject;
  }

  @Override
  public void iterate(@NotNull RefVisitor visitor) {
  }

  @Nullable
  @Override
  public RefEntity getReference(@Nullable String type, @Nullable String fqName) {
    return null;
  }

  @Nullable
  @Override
  public RefElement getReference(@Nullable PsiElement elem) {
    return null;
  }

  @Nullable
  @Override
  public RefModule getRefModule(@Nullable Module module) {
    return null;
  }

  @Override
  public boolean belongsToScope(@Nullable PsiElement psiElement) {
    return false;
  }

  @Nullable
  @Override
  public Element export(@NotNull RefEntity entity, int actualLine) {
    return null;
  }

  @NotNull
  @Override
  public RefEntity getRefinedElement(@NotNull RefEntity ref) {
    return ref;
  }

  @Override
  public void removeRefElement(@NotNull RefElement refElement, @NotNull List<? super RefElement> deletedRefs) {
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getExtension(@NotNull Key<T> key) {
    for (RefManagerExtension<?> extension : myExtensions) {
      if (extension.getID() == key) return (T)extension;
    }
    return null;
  }

  @Nullable
  @Override
  public String getType(@NotNull RefEntity ref) {
    for (RefManagerExtension<?> extension : myExtensions) {
      String type = extension.getType(ref);
      if (type != null) return type;
    }
    return null;
  }

  public void fireBuildReferences(RefElement refElement) {
  }

  public void fireNodeMarkedReferenced(RefElement refWhat, RefElement refFrom, boolean referencedFromClassInitializer,
                                       boolean forReading, boolean forWriting, PsiElement element) {
  }

  public void fireNodeMarkedReferenced(PsiElement what, PsiElement from) {
  }
}
