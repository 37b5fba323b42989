// Stand-in for the host platform's RefManagerExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A language's part of a reference graph, found by its key: it names the type of the language's elements. */
public interface RefManagerExtension<T> {
  @NotNull
  Key<T> getID();

  @Nullable
  String getType(@NotNull RefEntity entity);
}
