// Stand-in for the PHP plug-in's PhpInvalidTemplateException: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

public class PhpInvalidTemplateException extends Exception {
  public PhpInvalidTemplateException(String message) {
    super(message);
  }
}
