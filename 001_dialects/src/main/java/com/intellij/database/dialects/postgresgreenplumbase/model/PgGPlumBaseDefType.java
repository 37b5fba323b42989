/*
 * Describes a user-defined type in the model tree whose parent is a schema, with fallback values
 * for most inherited properties. An implementation must supply getParent, the attribute family and
 * the check family. The schema is read through getParent, and attributes and checks reach their
 * schema by asking this type. The composite and domain sections hold defaults that apply to one
 * kind of type only.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicMajorObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PgDataTypeSubKind;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefType extends PgBaseDefType, BasicMajorObject, PgBaseObjectWithOwner {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.OBJECT_TYPE; }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() { return getParent(); }

  @Override
  @Nullable PgGPlumBaseSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseDefType> getParentFamily() {
    // No parent family is reported by default, so callers must handle null.
    return null;
  }

  @Override
  @NotNull PositioningNamingFamily<? extends @NotNull PgGPlumBaseDefTypeAttribute> getAttributes();

  @NotNull NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseDefTypeCheck> getChecks();

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default @Nullable String getOwner() { return null; }

  @Override
  default boolean isFaceless() { return false; }

  @Override
  default long getStateNumber() { return 0; }

  @Override
  default @NotNull PgDataTypeSubKind getSubKind() {
    // NONE is the fallback when an implementation reports no sub-kind.
    return PgDataTypeSubKind.NONE;
  }

  @Override
  default @Nullable String getDefinition() {
    return null;
  }

  /*
  composite fields
   */

  default @NotNull List<String> getLabels() {
    // Returns an empty list rather than null, so callers can iterate labels without a null check.
    return Collections.emptyList();
  }

  /*
  domain fields
   */

  @Override
  default @Nullable String getDefaultExpression() {
    return null;
  }

  @Override
  default boolean isNotNull() {
    return false;
  }
}
