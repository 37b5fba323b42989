// Stand-in for the host platform's QuickFix: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface QuickFix<D extends CommonProblemDescriptor> {
  @NotNull
  String getFamilyName();

  @NotNull
  default String getName() {
    return getFamilyName();
  }

  void applyFix(@NotNull Project project, @NotNull D descriptor);

  default boolean startInWriteAction() {
    return true;
  }
}
