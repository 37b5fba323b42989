/*
 * Extends the strict unreferenced filter so that a class or class member the parent still flags is
 * cleared when any duplicate declaration is used, or when anything reachable through its hierarchy
 * is used. For members the hierarchy walk climbs to super members, and for classes it descends to
 * subclasses. A fresh visited set guards each walk against cycles. "Used" means referenced,
 * reachable or an entry point.
 */
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpHierarchyUnreferencedFilter extends PhpStrictUnreferencedFilter {
  @NotNull
  private static final Set<PhpRefElement> EMPTY_REF_ELEMENTS = ContainerUtil.newTroveSet();

  public PhpHierarchyUnreferencedFilter(@NotNull PhpUnusedDeclarationInspection tool, @NotNull GlobalInspectionContextImpl context) {
    super(tool, context);
  }

  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    int problemCount = super.getElementProblemCount(refElement);
    // Only a positive parent count is re-examined, and only for classes and class members. Every
    // other case returns the parent's count unchanged.
    if (problemCount > 0 && (refElement instanceof PhpRefClassMember || refElement instanceof PhpRefClass)) {
      Collection<? extends PhpRefElement> duplicates = refElement instanceof PhpRefClass
                                                           ? ((PhpRefClass)refElement).getDuplicates()
                                                           : ((PhpRefClassMember)refElement).getDuplicates();
      for (PhpRefElement duplicate : duplicates) {
        // One used duplicate is enough to clear the element.
        if (isUsed(duplicate)) {
          return 0;
        }
      }
      // A new set is created for each element, so the visited state never carries over between
      // checks.
      if (hasReferencedElementInHierarchy(refElement, ContainerUtil.newTroveSet())) {
        return 0;
      }
    }

    return problemCount;
  }

  private static boolean isUsed(@NotNull PhpRefElement element) {
    return element.isReferenced() || element.isReachable() || element.isEntry();
  }

  private static boolean hasReferencedElementInHierarchy(@NotNull PhpRefElement element, @NotNull Set<PhpRefElement> usedMembers) {
    // add returns false for an element already visited. This stops endless recursion on cyclic
    // hierarchies and skips repeated branches.
    if (usedMembers.add(element)) {
      if (isUsed(element)) {
        return true;
      }

      for (PhpRefElement refElement : getHierarchyElements(element)) {
        if (hasReferencedElementInHierarchy(refElement, usedMembers)) {
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  private static Collection<? extends PhpRefElement> getHierarchyElements(@NotNull PhpRefElement element) {
    if (element instanceof PhpRefClassMember) {
      return ((PhpRefClassMember)element).getSuperMembers();
    } else if (element instanceof PhpRefClass) {
      return ((PhpRefClass)element).getSubClasses();
    }
    return EMPTY_REF_ELEMENTS;
  }
}
