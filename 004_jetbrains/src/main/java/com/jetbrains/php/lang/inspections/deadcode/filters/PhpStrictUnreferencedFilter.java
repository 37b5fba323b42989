package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.ex.GlobalInspectionContextBase;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a function, class, field or constant of the checked scope that is no entry point and that nothing refers to
 * from outside itself: references from its own body, or from its own members, don't count.
 */
public class PhpStrictUnreferencedFilter extends PhpCommonRefFilter {
  @NotNull private final PhpUnusedDeclarationInspection myTool;
  @NotNull private final GlobalInspectionContext myContext;

  public PhpStrictUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContext context) {
    myTool = tool;
    myContext = context;
  }

  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    if (!IS_ELEMENT_ALLOWED.value(refElement) || refElement.isEntry() || isReferencedFromOutside(refElement) ||
        !((GlobalInspectionContextBase)myContext).isToCheckMember(refElement, myTool)) {
      return 0;
    }
    return super.getElementProblemCount(refElement);
  }

  /** Something outside the element refers to it, or it is referenced without a referring element (an implemented interface). */
  private static boolean isReferencedFromOutside(@NotNull PhpRefElement refElement) {
    if (refElement.isReferenced() && refElement.getInReferences().isEmpty()) return true;
    for (RefElement refFrom : refElement.getInReferences()) {
      if (!isInside(refFrom, refElement)) return true;
    }
    return false;
  }

  private static boolean isInside(@NotNull RefEntity refEntity, @NotNull RefEntity owner) {
    for (RefEntity entity = refEntity; entity != null; entity = entity.getOwner()) {
      if (entity == owner) return true;
    }
    return false;
  }
}
