// Stand-in for the host platform's AnActionEvent: only the members this code base calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The stand-in host makes no action events, so there is no presentation, project, place or data. */
public class AnActionEvent {
  public Presentation getPresentation() {
    return null;
  }

  @Nullable
  public Project getProject() {
    return null;
  }

  @Nullable
  public <T> T getData(@NotNull DataKey<T> key) {
    return null;
  }

  public String getPlace() {
    return null;
  }

  public DataContext getDataContext() {
    return null;
  }
}
