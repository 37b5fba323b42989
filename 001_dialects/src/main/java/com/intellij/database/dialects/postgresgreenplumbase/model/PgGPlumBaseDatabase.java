/*
 * Models a database in the PostgreSQL/Greenplum model. It sits under a root, which is its parent,
 * and holds schema and extension families that implementations must supply. Its other attributes
 * default to null, 0, false or an empty relation set, so a database is neither current nor visible
 * unless an implementation says so.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.properties.PgRelation;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDatabase extends PgBaseDatabase, PgGPlumBaseCatalogObject {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.DATABASE;
  }

  @Override
  default @Nullable PgGPlumBaseRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseRoot getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseDatabase> getParentFamily() {
    return null;
  }

  @Override
  @NotNull NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseSchema> getSchemas();

  /**
   * Abstract like getSchemas, so every implementation must provide the extension family.
   */
  @NotNull
  NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseExtension> getExtensions();

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  @Override
  default @Nullable String getOwner() {
    return null;
  }

  @Override
  default boolean isFaceless() {
    return false;
  }

  /**
   * Kept separate from getStateNumber; both default to 0.
   */
  default long getIntrospectionStateNumber() {
    return 0;
  }

  @Override
  default boolean isCurrent() {
    return false;
  }

  @Override
  default boolean isVisible() {
    return false;
  }

  /**
   * Collections.emptySet returns an immutable set, so callers must not try to add relations to
   * this default.
   */
  default @NotNull Set<PgRelation> getRelations() {
    return Collections.emptySet();
  }
}
