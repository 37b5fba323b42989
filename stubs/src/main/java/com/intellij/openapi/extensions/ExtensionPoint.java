// Stand-in for the host platform's ExtensionPoint: only the members this code base calls.
package com.intellij.openapi.extensions;

/** A point of the descriptors: its extensions are served by the point's name. */
public class ExtensionPoint<T> {
  private final ExtensionPointName<T> myName;

  public ExtensionPoint(@org.jetbrains.annotations.NotNull String name) {
    myName = ExtensionPointName.create(name);
  }

  @org.jetbrains.annotations.NotNull
  public T[] getExtensions() {
    return myName.getExtensions();
  }

  @org.jetbrains.annotations.NotNull
  public java.util.List<T> getExtensionList() {
    return myName.getExtensionList();
  }
}
