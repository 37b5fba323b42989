// Stand-in for the host platform's AnActionEvent: only the members this code base calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action's invocation: the place it comes from, the action's presentation and the data of its context. */
public class AnActionEvent {
  private final String myPlace;
  private final Presentation myPresentation;
  private final DataContext myDataContext;

  private AnActionEvent(@NotNull String place, @NotNull Presentation presentation, @NotNull DataContext dataContext) {
    myPlace = place;
    myPresentation = presentation;
    myDataContext = dataContext;
  }

  @NotNull
  public static AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
    return new AnActionEvent(place, presentation == null ? new Presentation() : presentation, dataContext);
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  @Nullable
  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  @Nullable
  public <T> T getData(@NotNull DataKey<T> key) {
    return key.getData(myDataContext);
  }

  public String getPlace() {
    return myPlace;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }
}
