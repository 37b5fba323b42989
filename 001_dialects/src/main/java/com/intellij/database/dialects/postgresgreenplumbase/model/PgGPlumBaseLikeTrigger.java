/*
 * Base for trigger-like objects, with empty defaults for the trigger's turn, events and fire mode.
 * It declares no kind or parent of its own.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.properties.PgFireMode;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLikeTrigger extends PgGPlumBaseCatalogObject, BasicTrigger, BasicNamedElement {
  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default long getStateNumber() { return 0; }

  @Override
  default @Nullable TrigTurn getTurn() { return null; }

  @Override
  default @NotNull Set<TrigEvent> getEvents() { return Collections.emptySet(); }

  /*
  custom fields
   */

  default @Nullable PgFireMode getFireMode() { return null; }
}
