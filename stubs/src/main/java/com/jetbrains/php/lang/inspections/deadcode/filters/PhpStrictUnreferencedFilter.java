// Stand-in for the PHP plug-in's PhpStrictUnreferencedFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import org.jetbrains.annotations.NotNull;

/** Reports an element that nothing references and that is no entry point. */
public class PhpStrictUnreferencedFilter extends PhpCommonRefFilter {
  public PhpStrictUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
  }

  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    return refElement.isReferenced() || refElement.isEntry() ? 0 : super.getElementProblemCount(refElement);
  }
}
