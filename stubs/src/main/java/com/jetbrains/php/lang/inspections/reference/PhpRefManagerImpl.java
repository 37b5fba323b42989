// Stand-in for the PHP plug-in's PhpRefManagerImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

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
}
