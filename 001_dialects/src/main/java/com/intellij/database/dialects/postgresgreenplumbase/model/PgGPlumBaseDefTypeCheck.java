/*
 * Describes a check attached to a user-defined type. getDefType and getMajorObject both return
 * getParent, and getSchema takes the schema from that type, so everything depends on the parent an
 * implementation supplies.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicMinorObject;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefTypeCheck extends PgGPlumBaseCatalogObject, BasicMinorObject, BasicNamedElement, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.CHECK; }

  default @Nullable PgGPlumBaseDefType getDefType() { return getParent(); }

  @Override
  @Nullable PgGPlumBaseDefType getParent();

  @Override
  default @Nullable PgGPlumBaseDefType getMajorObject() { return getDefType(); }

  @Override
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseDefTypeCheck> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseDefType defType = getDefType();
    // A check without a parent type yields null here, so callers must not assume a schema exists.
    return defType != null ? defType.getSchema() : null;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  /*
  custom fields
   */

  default @Nullable String getPredicate() {
    // Null means no predicate text is known for the check.
    return null;
  }
}
