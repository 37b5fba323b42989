// Stand-in for the host platform's StartupActivity: what the host runs for a project once it is open.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
  void runActivity(@NotNull Project project);
}
