// Stand-in for the host platform's GlobalInspectionContextBase: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One run of the global inspections over a scope: its reference graph and the extensions' data. */
public class GlobalInspectionContextBase extends UserDataHolderBase implements GlobalInspectionContext {
  private final Project myProject;
  private final RefManager myRefManager;
  private final StdJobDescriptors myStdJobDescriptors = new StdJobDescriptors();
  private final java.util.List<com.intellij.codeInspection.lang.GlobalInspectionContextExtension<?>> myExtensions = new java.util.ArrayList<>();

  public GlobalInspectionContextBase(@NotNull Project project, @Nullable AnalysisScope scope) {
    myProject = project;
    myRefManager = new RefManagerImpl(project, scope);
    for (com.intellij.codeInspection.lang.InspectionExtensionsFactory factory : com.intellij.codeInspection.lang.InspectionExtensionsFactory.EP_NAME.getExtensionList()) {
      putExtension(factory.createGlobalInspectionContextExtension());
    }
  }

  /** An extension is kept under its own key: it is the value its key names. */
  @SuppressWarnings("unchecked")
  private <T> void putExtension(@Nullable com.intellij.codeInspection.lang.GlobalInspectionContextExtension<T> extension) {
    if (extension != null) {
      putUserData(extension.getID(), (T)extension);
      myExtensions.add(extension);
    }
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @NotNull
  @Override
  public RefManager getRefManager() {
    return myRefManager;
  }

  /** The data an extension keeps for this run, under its key. */
  @Nullable
  @Override
  public <T> T getExtension(@NotNull Key<T> key) {
    return getUserData(key);
  }

  @NotNull
  @Override
  public StdJobDescriptors getStdJobDescriptors() {
    return myStdJobDescriptors;
  }

  /** The tool looks at the member: it lies in the scope. */
  public boolean isToCheckMember(@NotNull RefElement owner, @NotNull InspectionProfileEntry tool) {
    return myRefManager.belongsToScope(owner.getPsiElement());
  }

  /** The tool looks at the file: it lies in the scope. */
  public boolean isToCheckFile(@Nullable PsiFile file, @NotNull InspectionProfileEntry tool) {
    return myRefManager.belongsToScope(file);
  }

  /** The extensions' data of this run. */
  @NotNull
  protected java.util.List<com.intellij.codeInspection.lang.GlobalInspectionContextExtension<?>> getExtensions() {
    return myExtensions;
  }
}
