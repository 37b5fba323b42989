// Stand-in for the PHP plug-in's PhpMethodConflictDetector: only the members this code base calls.
package com.jetbrains.php.refactoring.validation;

import com.jetbrains.php.lang.psi.elements.PhpClass;

public class PhpMethodConflictDetector implements PhpNameConflictDetector {
  public PhpMethodConflictDetector(PhpClass scope) {
  }

  @Override
  public String findConflicts(String name) {
    return null;
  }
}
