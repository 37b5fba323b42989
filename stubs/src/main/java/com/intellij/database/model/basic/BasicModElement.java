// Stand-in for the database plug-in's BasicModElement: an element of a model that can be changed.
package com.intellij.database.model.basic;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModElement extends BasicElement {
  BaseModel getModel();

  /** The family of this element that holds children of the kind, or null. */
  @Nullable
  ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind);
}
