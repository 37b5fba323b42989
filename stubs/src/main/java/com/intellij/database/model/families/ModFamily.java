// Stand-in for the database plug-in's ModFamily: a family of a model that can be changed.
package com.intellij.database.model.families;

import org.jetbrains.annotations.NotNull;

public interface ModFamily<E> extends Family<E> {
  /** Gives the child with this object id, adding a new one when there is none; either way it then bears the name. */
  @NotNull
  E renew(long objectId, @NotNull String name);
}
