// Stand-in for the PHP plug-in's PhpRefManagerImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

import com.jetbrains.php.lang.inspections.reference.elements.*;

public class PhpRefManagerImpl implements PhpRefManager {
  private final PhpEntryPointsManager myEntryPointsManager;
  private final boolean myStructure;

  public PhpRefManagerImpl(@org.jetbrains.annotations.NotNull PhpEntryPointsManager entryPointsManager, boolean structure) {
    myEntryPointsManager = entryPointsManager;
    myStructure = structure;
  }

  @org.jetbrains.annotations.NotNull
  @Override
  public PhpEntryPointsManager getEntryPointsManager() {
    return myEntryPointsManager;
  }

  public boolean isStructure() {
    return myStructure;
  }

  @org.jetbrains.annotations.NotNull
  @Override
  public com.intellij.openapi.util.Key<PhpRefManager> getID() {
    return MANAGER;
  }

  /** The type names the entry points are stored under. */
  @Override
  public String getType(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.reference.RefEntity entity) {
    return entity instanceof PhpRefMethod ? "phpMethod" : entity instanceof PhpRefField ? "phpField" : entity instanceof PhpRefClass ? "phpClass"
         : entity instanceof PhpRefFunction ? "phpFunction" : entity instanceof PhpRefNamespace ? "phpNamespace"
         : entity instanceof PhpRefConstant ? "phpConst" : null;
  }
}
