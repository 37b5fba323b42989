// Stand-in for the database plug-in's PropertyConverter: writes a property value as text.
package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

public class PropertyConverter {
  @NotNull
  public static String export(@NotNull Object value) {
    return String.valueOf(value);
  }
}
