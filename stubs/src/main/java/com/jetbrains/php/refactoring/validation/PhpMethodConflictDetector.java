// Stand-in for the PHP plug-in's PhpMethodConflictDetector: only the members this code base calls.
package com.jetbrains.php.refactoring.validation;

public class PhpMethodConflictDetector {
}
