// Stand-in for the PHP plug-in's PhpRefUnreachableFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import org.jetbrains.annotations.NotNull;

/** Reports an element that no entry point reaches. */
public class PhpRefUnreachableFilter extends PhpCommonRefFilter {
  public PhpRefUnreachableFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
  }

  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    return refElement.isReachable() || refElement.isEntry() ? 0 : super.getElementProblemCount(refElement);
  }
}
