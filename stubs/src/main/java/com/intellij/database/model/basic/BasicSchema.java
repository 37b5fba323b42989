// Stand-in for the database plug-in's BasicSchema: a schema finds its siblings in the family that holds it.
package com.intellij.database.model.basic;

import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicSchema extends BasicElement {
  /** The schema of this name held by the same parent family, or null. */
  @Nullable
  default BasicSchema getSibling(@NotNull String name) {
    Family<?> family = getParentFamily();
    Object sibling = family instanceof NamingFamily ? ((NamingFamily<?>)family).get(name) : null;
    return sibling instanceof BasicSchema ? (BasicSchema)sibling : null;
  }
}
