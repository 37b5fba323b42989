// Stand-in for the database plug-in's BasicMetaUtils: only the members this code base calls.
package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicMetaUtils {
  /** The child meta object of this kind, or null. */
  @Nullable
  public static BasicMetaObject findChild(@NotNull BasicMetaObject parent, @NotNull ObjectKind kind) {
    for (BasicMetaObject child : parent.children) {
      if (child.kind == kind) return child;
    }
    return null;
  }
}
