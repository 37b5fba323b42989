// Stand-in for the host platform's ScrollType: only the members this code base calls.
package com.intellij.openapi.editor;

public enum ScrollType {
  MAKE_VISIBLE, CENTER
}
