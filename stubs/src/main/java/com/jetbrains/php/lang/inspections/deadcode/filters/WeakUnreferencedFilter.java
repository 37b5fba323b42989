// Stand-in for the PHP plug-in's WeakUnreferencedFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import org.jetbrains.annotations.NotNull;

/** Reports an element that no entry point reaches, however often it is referenced. */
public class WeakUnreferencedFilter extends PhpRefUnreachableFilter {
  public WeakUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
    super(tool, context);
  }
}
