// Stand-in for the host platform's Disposable: only the members this code base calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
