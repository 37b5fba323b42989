// Stand-in for the PHP plug-in's PhpChangeInfo: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import java.util.Set;

public class PhpChangeInfo {
  public PhpChangeInfo(PhpMethodDescriptor method, PhpParameterInfo[] newParameters, String newVisibility, String newName,
                       String newReturnType, Set<?> propagatedMethods, boolean generateDelegate) {
  }
}
