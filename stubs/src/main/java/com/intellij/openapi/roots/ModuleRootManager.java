// Stand-in for the host platform's ModuleRootManager: only the members this code base calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

/** A module's roots: its content entries, the first over its project's folder, with their source folders. */
public class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> ourInstances = new WeakHashMap<>();

  private ContentEntry[] myContentEntries;

  private ModuleRootManager(Module module) {
    VirtualFile folder = module.getProject().getBaseDir();
    myContentEntries = folder == null ? new ContentEntry[0] : new ContentEntry[]{new ContentEntry(folder)};
  }

  public static ModuleRootManager getInstance(com.intellij.openapi.module.Module module) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(module, ModuleRootManager::new);
    }
  }

  public ContentEntry[] getContentEntries() {
    return myContentEntries.clone();
  }

  /** A copy of the roots to change; its commit makes them the module's. */
  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel(this);
  }

  void setContentEntries(ContentEntry[] contentEntries) {
    myContentEntries = contentEntries;
  }
}
