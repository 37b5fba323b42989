// Stand-in for the database plug-in's NameValueConsumer: receives the properties a model object exports.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

public interface NameValueConsumer<T> {
  void accept(@NotNull String name, T value);
}
