/*
 * Supplies the keep-alive query for Cassandra data sources: a fixed CQL select on system.local,
 * returned whatever the project or data source.
 */
package com.intellij.database.dialects.cassandra;

import com.intellij.database.console.KeepAliveActionDescriptor;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class CassKeepAliveHelper implements KeepAliveActionDescriptor.KeepAliveHelper {
  @Override
  public @NotNull String getQuery(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    return "select * from system.local";
  }
}
