// Stand-in for the database plug-in's PgBaseAggregate: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.PositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

/**
 * Defaults here give fixed empty answers: no arguments, null functions, zero ids, no data type.
 */
public interface PgBaseAggregate extends PgBaseObjectWithOwner {
  @NotNull
  default PositioningNamingFamily<? extends BasicElement> getArguments() {
    return Collections::emptyIterator;
  }

  @Nullable
  default String getTransition() {
    return null;
  }

  default long getTransitionId() {
    return 0;
  }

  @Nullable
  default String getFinal() {
    return null;
  }

  default long getFinalId() {
    return 0;
  }

  @NotNull
  default DataType getTransitionDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Nullable
  default String getInitialValue() {
    return null;
  }
}
