/*
 * Describes one attribute of a user-defined type, whose parent is that type. getDefType,
 * getMajorObject and getSchema all go through getParent, so an implementation mainly supplies the
 * parent and overrides the fallbacks it needs.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDefTypeAttribute;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefTypeAttribute extends PgBaseDefTypeAttribute {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.OBJECT_ATTRIBUTE; }

  @Override
  default @Nullable PgGPlumBaseDefType getDefType() { return getParent(); }

  @Override
  @Nullable PgGPlumBaseDefType getParent();

  @Override
  default @Nullable PgGPlumBaseDefType getMajorObject() { return getDefType(); }

  @Override
  default @Nullable PositioningNamingFamily<? extends @NotNull PgGPlumBaseDefTypeAttribute> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseDefType defType = getDefType();
    // The schema is borrowed from the owning type, and an attribute with no parent gives null
    // instead of throwing.
    return defType != null ? defType.getSchema() : null;
  }

  @Override
  default short getPosition() { return 0; }

  @Override
  default @Nullable String getComment() { return null; }

  /**
   * NO_DATA_TYPE is returned instead of null so the result keeps the NotNull contract.
   */
  @Override
  default @NotNull DataType getDataType() { return ModelConsts.NO_DATA_TYPE; }
}
