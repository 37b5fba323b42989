/*
 * Describes a column of a table-like object, with fallbacks for position, comment, data type,
 * nullability and state, while the schema is left to the implementation.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLikeColumn extends PgBaseLikeColumn {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.COLUMN; }

  @Override
  @Nullable PgGPlumBaseSchema getSchema();

  @Override
  default short getPosition() { return 0; }

  @Override
  default @Nullable String getComment() { return null; }

  /**
   * NO_DATA_TYPE keeps the result non-null when no type is known.
   */
  @Override
  default @NotNull DataType getDataType() { return ModelConsts.NO_DATA_TYPE; }

  @Override
  default boolean isNotNull() { return false; }

  @Override
  default long getStateNumber() { return 0; }
}
