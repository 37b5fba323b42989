package com.jetbrains.php.tools.quality;

/**
 * The tool's output could not be read as its report; the message carries the text it gave instead.
 */
public class QualityToolExecutionException extends Exception {
  public QualityToolExecutionException(String message) {
    super(message);
  }
}
