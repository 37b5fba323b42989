// Stand-in for the host platform's ProjectComponent: only the members this code base calls.
package com.intellij.openapi.components;

public interface ProjectComponent {
  default void projectOpened() {
  }
}
