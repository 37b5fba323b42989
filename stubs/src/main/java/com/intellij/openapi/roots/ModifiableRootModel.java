// Stand-in for the host platform's ModifiableRootModel: only the members this code base calls.
package com.intellij.openapi.roots;

public class ModifiableRootModel {
  public com.intellij.openapi.roots.libraries.LibraryTable getModuleLibraryTable() {
    return new com.intellij.openapi.roots.libraries.LibraryTable();
  }

  public void commit() {
  }

  public void dispose() {
  }
}
