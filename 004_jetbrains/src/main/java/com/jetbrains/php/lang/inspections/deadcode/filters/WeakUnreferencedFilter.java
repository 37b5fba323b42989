package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;

import org.jetbrains.annotations.NotNull;

/**
 * The results' filter when unused code is shown from the entry points: an element is weakly unreferenced when only code
 * that no entry point reaches refers to it, so it reports what the unreachable filter reports.
 */
public class WeakUnreferencedFilter extends PhpRefUnreachableFilter {
  public WeakUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
    super(tool, context);
  }
}
