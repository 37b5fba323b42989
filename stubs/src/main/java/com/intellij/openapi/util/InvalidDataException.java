// Stand-in for the host platform's InvalidDataException: only the members this code base calls.
package com.intellij.openapi.util;

public class InvalidDataException extends RuntimeException {
  public InvalidDataException() {
  }

  public InvalidDataException(String message) {
    super(message);
  }
}
