// Stand-in for the database plug-in's PgGPlumBaseOperator: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.properties.PgOperatorKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fixed answers here: kind UNKNOWN, no routine name, no data type for left, right or result.
 */
public interface PgGPlumBaseOperator extends PgBaseObjectWithOwner {
  @NotNull
  default PgOperatorKind getOperatorKind() {
    return PgOperatorKind.UNKNOWN;
  }

  @Nullable
  default String getCallRoutineName() {
    return null;
  }

  @NotNull
  default DataType getLeftType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @NotNull
  default DataType getRightType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @NotNull
  default DataType getResultType() {
    return ModelConsts.NO_DATA_TYPE;
  }
}
