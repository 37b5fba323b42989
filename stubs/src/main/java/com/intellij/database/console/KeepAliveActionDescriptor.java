// Stand-in for the database plug-in's KeepAliveActionDescriptor: only the members this code base calls.
package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface KeepAliveActionDescriptor {
  /** Gives the query a dialect runs to keep an idle connection open. */
  interface KeepAliveHelper {
    @NotNull
    String getQuery(@NotNull Project project, @NotNull LocalDataSource dataSource);
  }
}
