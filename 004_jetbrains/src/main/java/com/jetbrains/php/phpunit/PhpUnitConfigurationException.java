/*
 * Checked exception that carries only a message about PHPUnit configuration.
 */
package com.jetbrains.php.phpunit;

public class PhpUnitConfigurationException extends Exception {
  public PhpUnitConfigurationException(String message) {
    super(message);
  }

}
