// Stand-in for the PHP plug-in's PhpMoveMemberConflicts: only the members this code base calls.
package com.jetbrains.php.refactoring.move.member;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.Collection;

public class PhpMoveMemberConflicts {
  public PhpMoveMemberConflicts(Collection<PhpClassMember> members, PhpClass fromClass, PhpClass targetClass) {
  }

  public void checkAlreadyDefinedMembers(PhpClass targetClass) {
  }

  public void checkFinalMethods(PhpClass targetClass) {
  }

  public void checkUsagesForConflicts(UsageInfo[] usages) {
  }

  public void checkInternalReferences(Method method) {
  }

  /**
   * Always empty here because every check above is empty; the plug-in's checks collect conflicts.
   */
  public MultiMap<PsiElement, String> getConflicts() {
    return MultiMap.create();
  }
}
