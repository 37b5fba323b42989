/*
 * Describes an installed extension whose parent is a database rather than a schema, and
 * getDatabase just returns getParent. The custom fields give its version, the schema it lives in
 * by name and by numeric id, and the available updates, each with an empty default.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseExtension extends PgGPlumBaseCatalogObject, BasicNamedElement, BasicLeaf, PgGPlumBaseMixinExtension {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.EXTENSION; }

  @Override
  default @Nullable PgGPlumBaseDatabase getDatabase() { return getParent(); }

  @Override
  @Nullable PgGPlumBaseDatabase getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseExtension> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default long getStateNumber() { return 0; }

  /*
  custom fields
   */

  default @Nullable String getVersion() {
    return null;
  }

  default @Nullable String getSchemaName() {
    return null;
  }

  /**
   * The id is a boxed Long, so null can mean unknown, distinct from 0.
   */
  default @Nullable Long getSchemaId() {
    return null;
  }

  default @NotNull List<String> getAvailableUpdates() {
    // Empty list rather than null when no updates are known.
    return Collections.emptyList();
  }
}
