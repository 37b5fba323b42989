// Stand-in for the host platform's GlobalInspectionContext: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.StdJobDescriptors;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GlobalInspectionContext {
  @NotNull
  Project getProject();

  @NotNull
  RefManager getRefManager();

  @Nullable
  <T> T getExtension(@NotNull Key<T> key);

  @NotNull
  StdJobDescriptors getStdJobDescriptors();
}
