// Stand-in for the host platform's WritableRefEntity: only the members this code base calls.
package com.intellij.codeInspection.reference;

public interface WritableRefEntity extends RefEntity {
  void add(@org.jetbrains.annotations.NotNull RefEntity child);

  void removeChild(@org.jetbrains.annotations.NotNull RefEntity child);

  void setOwner(@org.jetbrains.annotations.Nullable WritableRefEntity owner);
}
