// Stand-in for the PHP plug-in's PhpRefManager: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

public interface PhpRefManager extends com.intellij.codeInspection.lang.RefManagerExtension<PhpRefManager> {
  com.intellij.openapi.util.Key<PhpRefManager> MANAGER = com.intellij.openapi.util.Key.create("PhpRefManager");

  @org.jetbrains.annotations.NotNull
  PhpEntryPointsManager getEntryPointsManager();
}
