// Stand-in for the database plug-in's PgBaseArgument: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.DasArgument;
import org.jetbrains.annotations.NotNull;

public interface PgBaseArgument extends PgBaseCatalogObject {
  @NotNull
  default DasArgument.Direction getArgumentDirection() {
    return DasArgument.Direction.IN;
  }
}
