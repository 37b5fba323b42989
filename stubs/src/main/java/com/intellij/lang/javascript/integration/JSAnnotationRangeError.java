// Stand-in for the JavaScript plug-in's JSAnnotationRangeError: only the members this code base calls.
package com.intellij.lang.javascript.integration;

public interface JSAnnotationRangeError extends JSAnnotationError {
  int getEndLine();
  int getEndColumn();
}
