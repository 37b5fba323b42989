// Stand-in for the database plug-in's BasicMetaModel: a model's shape, from its root meta object down.
package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

public class BasicMetaModel {
  public final @NotNull String dbms;
  public final @NotNull BasicMetaObject root;

  public BasicMetaModel(@NotNull String dbms, @NotNull BasicMetaObject root) {
    this.dbms = dbms;
    this.root = root;
  }
}
