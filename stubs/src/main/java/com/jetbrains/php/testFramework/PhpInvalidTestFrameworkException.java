// Stand-in for the PHP plug-in's PhpInvalidTestFrameworkException: only the members this code base calls.
package com.jetbrains.php.testFramework;

public class PhpInvalidTestFrameworkException extends RuntimeException {
  public PhpInvalidTestFrameworkException(String message) {
    super(message);
  }
}
