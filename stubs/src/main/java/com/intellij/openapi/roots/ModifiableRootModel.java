// Stand-in for the host platform's ModifiableRootModel: only the members this code base calls.
package com.intellij.openapi.roots;

import java.util.Arrays;

public class ModifiableRootModel {
  private final ModuleRootManager myManager;
  private final ContentEntry[] myContentEntries;

  ModifiableRootModel(ModuleRootManager manager) {
    myManager = manager;
    myContentEntries = Arrays.stream(manager.getContentEntries()).map(ContentEntry::new).toArray(ContentEntry[]::new);
  }

  public ContentEntry[] getContentEntries() {
    return myContentEntries.clone();
  }

  public com.intellij.openapi.roots.libraries.LibraryTable getModuleLibraryTable() {
    return new com.intellij.openapi.roots.libraries.LibraryTable();
  }

  /** The module takes the content entries as changed here. */
  public void commit() {
    myManager.setContentEntries(myContentEntries);
  }

  public void dispose() {
  }
}
