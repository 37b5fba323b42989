// Stand-in for the PHP plug-in's PhpNameConflictDetector: only the members this code base calls.
package com.jetbrains.php.refactoring.validation;

public interface PhpNameConflictDetector {
  String findConflicts(String name);
}
