// Stand-in for the host platform's LibraryTable: only the members this code base calls.
package com.intellij.openapi.roots.libraries;

public class LibraryTable {
  public ModifiableModel getModifiableModel() {
    return new ModifiableModel();
  }

  public static class ModifiableModel {
    public Library[] getLibraries() {
      return new Library[0];
    }

    public void removeLibrary(Library library) {
    }

    public void commit() {
    }
  }
}
