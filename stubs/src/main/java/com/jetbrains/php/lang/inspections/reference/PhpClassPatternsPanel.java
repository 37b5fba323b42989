// Stand-in for the PHP plug-in's PhpClassPatternsPanel: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

/** The form editing the code patterns of the entry points: the stand-in shows nothing and accepts any input. */
public class PhpClassPatternsPanel extends javax.swing.JPanel {
  public PhpClassPatternsPanel(@org.jetbrains.annotations.NotNull java.util.List<PhpEntryPointsManagerImpl.ClassPattern> patterns) {
  }

  @org.jetbrains.annotations.Nullable
  public String getValidationError() {
    return null;
  }
}
