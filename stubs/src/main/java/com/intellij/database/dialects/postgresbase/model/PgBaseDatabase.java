// Stand-in for the database plug-in's PgBaseDatabase: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

/**
 * Fixed answers here: no root, no schemas, neither current nor visible.
 */
public interface PgBaseDatabase extends PgBaseObjectWithOwner {
  @Nullable
  default BasicElement getRoot() {
    return null;
  }

  @NotNull
  default NamingIdentifyingFamily<? extends BasicSchema> getSchemas() {
    return Collections::emptyIterator;
  }

  default boolean isCurrent() {
    return false;
  }

  default boolean isVisible() {
    return false;
  }
}
