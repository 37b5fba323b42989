// Stand-in for the PHP plug-in's PhpModuleEntryPointsNode: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.ui;

/** The results-tree node listing the entry points of a module. */
public class PhpModuleEntryPointsNode extends com.intellij.codeInspection.ui.InspectionTreeNode {
  public PhpModuleEntryPointsNode(@org.jetbrains.annotations.NotNull com.intellij.openapi.module.Module module,
                                  @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ui.InspectionTreeNode parent) {
    super(parent);
  }
}
