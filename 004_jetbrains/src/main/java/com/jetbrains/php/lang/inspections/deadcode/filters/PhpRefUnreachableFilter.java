package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.ex.GlobalInspectionContextBase;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a function, class, field or constant of the checked scope that is no entry point and that no entry point
 * reaches, however often unreached code refers to it.
 */
public class PhpRefUnreachableFilter extends PhpCommonRefFilter {
  @NotNull private final PhpUnusedDeclarationInspection myTool;
  @NotNull private final GlobalInspectionContext myContext;

  public PhpRefUnreachableFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
    myTool = tool;
    myContext = context;
  }

  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    if (!IS_ELEMENT_ALLOWED.value(refElement) || refElement.isEntry() || refElement.isReachable() ||
        !((GlobalInspectionContextBase)myContext).isToCheckMember(refElement, myTool)) {
      return 0;
    }
    return super.getElementProblemCount(refElement);
  }
}
