// Stand-in for the PHP plug-in's PhpStrictUnreferencedFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import org.jetbrains.annotations.NotNull;

public class PhpStrictUnreferencedFilter extends PhpCommonRefFilter {
  public PhpStrictUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
  }
}
