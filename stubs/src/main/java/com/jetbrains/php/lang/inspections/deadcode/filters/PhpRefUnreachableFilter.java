// Stand-in for the PHP plug-in's PhpRefUnreachableFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import org.jetbrains.annotations.NotNull;

public class PhpRefUnreachableFilter extends PhpCommonRefFilter {
  public PhpRefUnreachableFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
  }
}
