// Stand-in for the JavaScript plug-in's JSAnnotationError: only the members this code base calls.
package com.intellij.lang.javascript.integration;

public interface JSAnnotationError {
  int getLine();
  int getColumn();
}
