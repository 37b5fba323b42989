// Stand-in for the PHP plug-in's FrameworkCurrentInputData: only the members this code base calls.
package com.jetbrains.php.framework;

public class FrameworkCurrentInputData {
  /** Forgets the input data kept on the document. */
  public static void clear(com.intellij.openapi.editor.Document document) {
  }
}
