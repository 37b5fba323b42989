// Stand-in for the PHP plug-in's PhpChangeSignatureUsageSearcher: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;

public class PhpChangeSignatureUsageSearcher {
  /**
   * Ignores changeInfo and isPropagated here, wrapping only the reference.
   */
  public static PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo constructCallUsageInfo(MethodReference reference,
                                                                                                 PhpChangeInfo changeInfo,
                                                                                                 boolean isPropagated) {
    return new PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo(reference);
  }

  public static Method findDeepestSuperMethod(Method method, boolean isConstructor) {
    return null;
  }
}
