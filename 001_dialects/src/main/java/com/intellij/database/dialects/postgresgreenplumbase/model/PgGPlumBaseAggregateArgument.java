/*
 * Models one argument of an aggregate as a leaf element whose parent, major object and schema all
 * resolve through the owning aggregate. getSchema follows argument to aggregate to schema and
 * returns null at the first missing link. Position, comment, direction and data type default to 0,
 * null, IN and NO_DATA_TYPE.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseArgument;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseAggregateArgument extends PgBaseArgument, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.ARGUMENT;
  }

  default @Nullable PgGPlumBaseAggregate getAggregate() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseAggregate getParent();

  /**
   * The owning aggregate, not its schema, is the major object.
   */
  @Nullable
  default PgGPlumBaseAggregate getMajorObject() {
    return getAggregate();
  }

  @Nullable
  @Override
  default PositioningNamingFamily<? extends @NotNull PgGPlumBaseAggregateArgument> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    // An argument with no aggregate attached has no schema, and no exception is thrown.
    PgGPlumBaseAggregate aggregate = getAggregate();
    return aggregate != null ? aggregate.getSchema() : null;
  }


  @Override
  default short getPosition() {
    return 0;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default @NotNull DasArgument.Direction getArgumentDirection() {
    return DasArgument.Direction.IN;
  }

  @Override
  default @NotNull DataType getDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }
}
