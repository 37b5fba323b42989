// Stand-in for the database plug-in's DataType: a type name, qualified by the schema and package that declare it.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class DataType {
  public final @Nullable String schemaName;
  public final @Nullable String packageName;
  public final @NotNull String typeName;

  public DataType(@Nullable String schemaName, @Nullable String packageName, @NotNull String typeName) {
    this.schemaName = schemaName;
    this.packageName = packageName;
    this.typeName = typeName;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DataType)) return false;
    DataType other = (DataType)o;
    return Objects.equals(schemaName, other.schemaName) && Objects.equals(packageName, other.packageName) &&
           typeName.equals(other.typeName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(schemaName, packageName, typeName);
  }

  @Override
  public String toString() {
    return (schemaName == null ? "" : schemaName + ".") + (packageName == null ? "" : packageName + ".") + typeName;
  }
}
