// Stand-in for the PHP plug-in's PhpRefactoringErrorException: only the members this code base calls.
package com.jetbrains.php.refactoring;

public class PhpRefactoringErrorException extends Exception {
  public PhpRefactoringErrorException(String message) {
    super(message);
  }
}
