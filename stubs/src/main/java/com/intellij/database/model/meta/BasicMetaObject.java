// Stand-in for the database plug-in's BasicMetaObject: one kind of model object and the kinds of its children.
package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class BasicMetaObject {
  public final @NotNull ObjectKind kind;
  final List<BasicMetaObject> children;

  public BasicMetaObject(@NotNull ObjectKind kind, BasicMetaObject @NotNull ... children) {
    this.kind = kind;
    this.children = List.of(children);
  }
}
