// Stand-in for the database plug-in's BasicElement: the members the dialect models call, answering plainly
// (no kind, no parent, no children, no id, no name) until a model overrides them.
package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.Family;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public interface BasicElement {
  @Nullable
  default ObjectKind getKind() {
    return null;
  }

  @Nullable
  default BasicElement getParent() {
    return null;
  }

  @Nullable
  default Family<?> getParentFamily() {
    return null;
  }

  @Nullable
  default BasicSchema getSchema() {
    return null;
  }

  @Nullable
  default BasicElement getMajorObject() {
    return null;
  }

  @NotNull
  default List<ObjectKind> getFamilyKinds() {
    return Collections.emptyList();
  }

  @NotNull
  default List<? extends Family<? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @NotNull
  default Iterable<? extends BasicElement> getPredecessors() {
    return Collections.emptyList();
  }

  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
  }

  @NotNull
  default List<String> getPropertyNames() {
    return Collections.emptyList();
  }

  /** Long.MIN_VALUE stands for an element without an id. */
  default long getObjectId() {
    return Long.MIN_VALUE;
  }

  @Nullable
  default String getName() {
    return null;
  }

  default boolean isNameSurrogate() {
    return false;
  }

  default boolean isNameScripted() {
    return false;
  }

  default boolean isNameQuoted() {
    return false;
  }

  @Nullable
  default String getComment() {
    return null;
  }

  default short getPosition() {
    return 0;
  }

  @NotNull
  default DataType getDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @NotNull
  default List<String> getColNames() {
    return Collections.emptyList();
  }
}
