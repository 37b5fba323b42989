// Stand-in for the PHP plug-in's PhpMakeStaticConflicts: only the members this code base calls.
package com.jetbrains.php.refactoring.makeStatic;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.psi.elements.Method;

public class PhpMakeStaticConflicts {
  public PhpMakeStaticConflicts(Method method) {
  }

  public void checkInternalReferences(Method method, PhpMakeStaticSettings settings) {
  }

  public void checkSettings(PhpMakeStaticSettings settings) {
  }

  public void checkOverriding(Method method) {
  }

  public void checkUsagesForConflicts(UsageInfo[] usages, PhpMakeStaticSettings settings) {
  }

  /**
   * Always empty here, the checks being empty; the plug-in's checks report conflicts.
   */
  public MultiMap<PsiElement, String> getConflicts() {
    return MultiMap.create();
  }
}
