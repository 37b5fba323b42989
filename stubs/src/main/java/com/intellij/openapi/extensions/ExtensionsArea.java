// Stand-in for the host platform's ExtensionsArea: only the members this code base calls.
package com.intellij.openapi.extensions;

public class ExtensionsArea {
  @org.jetbrains.annotations.NotNull
  public <T> ExtensionPoint<T> getExtensionPoint(@org.jetbrains.annotations.NotNull String extensionPointName) {
    return new ExtensionPoint<>(extensionPointName);
  }
}
