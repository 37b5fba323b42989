// Stand-in for the PHP plug-in's PhpSpecUtil: only the members this code base calls.
package com.jetbrains.php.phpspec;

import com.jetbrains.php.lang.psi.elements.Method;
import com.intellij.openapi.project.Project;
public class PhpSpecUtil {
  /** No class is indexed as a spec in this stand-in. */
  public static boolean isSpecTestClass(Project project, String classFqn) {
    return false;
  }

  public static boolean isSpecTestMethod(Method method) {
    return false;
  }
}
