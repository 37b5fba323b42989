// Stand-in for the PHP plug-in's PhpDummyEntryPointsEP: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.ui;

/** The descriptor entry of the entry-points node shown beside the unused declarations: it has no tool of its own. */
public class PhpDummyEntryPointsEP extends com.intellij.codeInspection.InspectionEP {
  public PhpDummyEntryPointsEP() {
    shortName = "PhpDummyEntryPoints";
  }
}
