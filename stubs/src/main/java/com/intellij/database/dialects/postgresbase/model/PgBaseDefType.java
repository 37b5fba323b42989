// Stand-in for the database plug-in's PgBaseDefType: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PgDataTypeSubKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

/**
 * Fixed answers here: no attributes, sub-kind NONE, null texts, never NOT NULL.
 */
public interface PgBaseDefType extends PgBaseObjectWithOwner {
  @NotNull
  default PositioningNamingFamily<? extends BasicElement> getAttributes() {
    return Collections::emptyIterator;
  }

  @NotNull
  default PgDataTypeSubKind getSubKind() {
    return PgDataTypeSubKind.NONE;
  }

  @Nullable
  default String getDefinition() {
    return null;
  }

  @Nullable
  default String getDefaultExpression() {
    return null;
  }

  default boolean isNotNull() {
    return false;
  }
}
