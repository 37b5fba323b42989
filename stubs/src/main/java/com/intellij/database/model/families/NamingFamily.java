// Stand-in for the database plug-in's NamingFamily: a family whose children are found by name.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NamingFamily<E> extends Family<E> {
  /** The first child bearing exactly this name, or null. */
  @Nullable
  default E get(@NotNull String name) {
    for (E element : this) {
      if (element instanceof BasicElement && name.equals(((BasicElement)element).getName())) return element;
    }
    return null;
  }
}
