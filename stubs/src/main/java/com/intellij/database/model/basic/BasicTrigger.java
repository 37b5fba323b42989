// Stand-in for the database plug-in's BasicTrigger: only the members this code base calls, answering plainly.
package com.intellij.database.model.basic;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Set;

public interface BasicTrigger extends BasicElement {
  @Nullable
  default TrigTurn getTurn() {
    return null;
  }

  @NotNull
  default Set<TrigEvent> getEvents() {
    return Collections.emptySet();
  }
}
