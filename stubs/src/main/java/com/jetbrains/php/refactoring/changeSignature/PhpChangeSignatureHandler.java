// Stand-in for the PHP plug-in's PhpChangeSignatureHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.Method;

public class PhpChangeSignatureHandler {
  public static String refactorStatus(Project project, Method method) {
    return null;
  }
}
