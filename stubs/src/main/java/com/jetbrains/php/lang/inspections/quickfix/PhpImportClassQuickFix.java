// Stand-in for the PHP plug-in's PhpImportClassQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.quickfix;

public class PhpImportClassQuickFix extends PhpBaseImportQuickFix {
  @org.jetbrains.annotations.NotNull
  @Override
  public String getFamilyName() {
    return "Import class";
  }
}
