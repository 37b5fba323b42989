// Stand-in for the PHP plug-in's PhpChangeSignatureUsageProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

public class PhpChangeSignatureUsageProcessor {
  public static void fixPhpDoc(Method method, boolean removeUnused) {
  }

  public static void updateMethodVisibility(Method method, String visibility) {
  }

  public static PhpModifier.Access accessFromString(String visibility) {
    for (PhpModifier.Access access : PhpModifier.Access.values()) {
      if (access.toString().equals(visibility)) return access;
    }
    return PhpModifier.Access.PUBLIC;
  }

  public static class PhpChangeSignatureUsageInfo extends UsageInfo {
    public PhpChangeSignatureUsageInfo(PsiElement element) {
      super(element);
    }

    public void process(PhpChangeInfo changeInfo, boolean isOriginal) {
    }
  }
}
