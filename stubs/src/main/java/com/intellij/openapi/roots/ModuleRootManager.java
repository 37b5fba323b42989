// Stand-in for the host platform's ModuleRootManager: only the members this code base calls.
package com.intellij.openapi.roots;

public class ModuleRootManager {
  public static ModuleRootManager getInstance(com.intellij.openapi.module.Module module) {
    return new ModuleRootManager();
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel();
  }
}
