// Stand-in for the host platform's AnActionEvent: only the members this code base calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final Presentation myPresentation;
  private final Project myProject;

  public AnActionEvent(@Nullable Project project, @NotNull Presentation presentation) {
    myProject = project;
    myPresentation = presentation;
  }

  @NotNull
  public Presentation getPresentation() {
    return myPresentation;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  /** The event's data: here only the project is known. */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T getData(@NotNull DataKey<T> key) {
    return CommonDataKeys.PROJECT.getName().equals(key.getName()) ? (T)myProject : null;
  }

  /** Where the action is invoked from; the stand-in host invokes actions from no particular place. */
  @NotNull
  public String getPlace() {
    return "";
  }

  /** The event's data context: here only the project is known. */
  @NotNull
  public DataContext getDataContext() {
    return dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
  }
}
