// Stand-in for the host platform's DataProvider: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(@org.jetbrains.annotations.NotNull String dataId);
}
