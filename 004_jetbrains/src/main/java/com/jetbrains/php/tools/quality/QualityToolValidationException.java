package com.jetbrains.php.tools.quality;

/**
 * A quality tool configuration that can't be used; the message tells the user why.
 */
public class QualityToolValidationException extends Exception {
  public QualityToolValidationException(String message) {
    super(message);
  }
}
