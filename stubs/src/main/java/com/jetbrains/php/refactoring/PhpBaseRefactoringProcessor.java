// Stand-in for the PHP plug-in's PhpBaseRefactoringProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring;

public class PhpBaseRefactoringProcessor {
}
