// Stand-in for the host platform's AnActionEvent: only the members this code base calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action's invocation: the place and the data (project, files, …) of where it was invoked; no presentation. */
public class AnActionEvent {
  private final String myPlace;
  private final DataContext myDataContext;

  private AnActionEvent(String place, DataContext dataContext) {
    myPlace = place;
    myDataContext = dataContext;
  }

  @NotNull
  public static AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation,
                                                    @NotNull DataContext dataContext) {
    return new AnActionEvent(place, dataContext);
  }

  public Presentation getPresentation() {
    return null;
  }

  @Nullable
  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  @Nullable
  public <T> T getData(@NotNull DataKey<T> key) {
    return myDataContext.getData(key);
  }

  public String getPlace() {
    return myPlace;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }
}
