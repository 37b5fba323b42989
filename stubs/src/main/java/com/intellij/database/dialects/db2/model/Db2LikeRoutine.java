// Stand-in for the database plug-in's Db2LikeRoutine: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.PositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

/**
 * Each default here returns a fixed empty answer, unlike the plug-in's real routine data.
 */
public interface Db2LikeRoutine extends Db2SourceAware {
  @NotNull
  default PositioningNamingFamily<? extends BasicElement> getArguments() {
    return Collections::emptyIterator;
  }

  @NotNull
  default DasRoutine.Kind getRoutineKind() {
    return DasRoutine.Kind.NONE;
  }

  @Nullable
  default String getSpecificName() {
    return null;
  }

  default boolean isAutoCreated() {
    return false;
  }

  default boolean isDeterministic() {
    return false;
  }
}
