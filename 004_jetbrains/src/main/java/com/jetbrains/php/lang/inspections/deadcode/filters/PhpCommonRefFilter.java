/*
 * Decides whether a PHP reference-graph element counts as a problem for the unused-declaration
 * filters, based on its kind and its chain of owners. accepts passes an element only when
 * getElementProblemCount returns a positive count.
 */
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.util.Condition;
import com.jetbrains.php.lang.inspections.reference.PhpRefFilter;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefParameter;

import org.jetbrains.annotations.NotNull;

public abstract class PhpCommonRefFilter implements PhpRefFilter<PhpRefElement> {
  /**
   * Holds for functions, classes, fields and constants and for no other element kind.
   */
  @NotNull
  public static final Condition<PhpRefElement> IS_ELEMENT_ALLOWED =
    ref -> ref instanceof PhpRefFunction ||
                    ref instanceof PhpRefClass ||
                    ref instanceof PhpRefField ||
                    ref instanceof PhpRefConstant;
  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    // Parameters never count as a problem themselves.
    if (refElement instanceof PhpRefParameter) {
      return 0;
    }
    RefEntity refOwner = refElement.getOwner();
    // An element whose owner is not a PHP reference element is top level and counts as 1.
    if (!(refOwner instanceof PhpRefElement)) {
      return 1;
    }
    // Each owner level flips the result between 1 and 0. For example, a top-level owner gives 1,
    // its direct member gets 1 - 1 = 0, and a member of that member gets 1 - 0 = 1. A parameter
    // owner gives 0, so its child gets 1.
    return 1 - getElementProblemCount((PhpRefElement)refOwner);
  }

  @Override
  public boolean accepts(@NotNull PhpRefElement refElement) {
    return getElementProblemCount(refElement) > 0;
  }
}
