// Stand-in for the host platform's Library: only the members this code base calls.
package com.intellij.openapi.roots.libraries;

public interface Library {
  String getName();
}
