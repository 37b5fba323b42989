/*
 * Describes an aggregate function shared by the PostgreSQL and Greenplum models, supplying "not
 * set" defaults for everything except its parent schema and its argument family, which
 * implementations must provide. The schema is read from the parent. Arguments are held in a
 * positioning naming family of PgGPlumBaseAggregateArgument, whose parent type is this aggregate.
 * The transition and final functions are each given as a name plus a numeric id, both defaulting
 * to null and 0. By default an aggregate is NORMAL, has no direct arguments and has no sort
 * operator.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PgAggregateKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseAggregate extends PgBaseAggregate, PgBaseObjectWithOwner {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.AGGREGATE;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseSchema getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseAggregate> getParentFamily() {
    return null;
  }

  /**
   * Abstract like getParent, so every implementation has to supply the argument family typed to
   * this dialect's aggregate arguments.
   */
  @Override
  @NotNull PositioningNamingFamily<? extends @NotNull PgGPlumBaseAggregateArgument> getArguments();

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default @Nullable String getOwner() {
    return null;
  }

  @Override
  default boolean isFaceless() {
    return false;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  @Override
  default @Nullable String getTransition() {
    return null;
  }

  @Override
  default long getTransitionId() {
    return 0;
  }

  @Override
  default @Nullable String getFinal() {
    return null;
  }

  @Override
  default long getFinalId() {
    return 0;
  }

  /**
   * The transition state type defaults to NO_DATA_TYPE rather than null, keeping the return
   * non-null.
   */
  @Override
  default @NotNull DataType getTransitionDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default @Nullable String getInitialValue() {
    return null;
  }

  /**
   * The sort operator follows the same id-and-name pattern as the transition and final functions,
   * with 0 and null meaning none.
   */
  default long getSortOperatorId() {
    return 0;
  }

  default @Nullable String getSortOperator() {
    return null;
  }

  /**
   * NORMAL, not an unknown marker, is the default kind, so an aggregate that does not override
   * this reads as an ordinary aggregate.
   */
  default @NotNull PgAggregateKind getAggregateKind() {
    return PgAggregateKind.NORMAL;
  }

  /**
   * Zero direct arguments by default.
   */
  default int getDirectArgs() {
    return 0;
  }
}
