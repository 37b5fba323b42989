// Stand-in for the host platform's DataManager: only the members this code base calls.
package com.intellij.ide;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  /** The focused component's data: none in the stand-in host. */
  public org.jetbrains.concurrency.Promise<com.intellij.openapi.actionSystem.DataContext> getDataContextFromFocusAsync() {
    return org.jetbrains.concurrency.Promise.resolved(getDataContext(null));
  }

  /** No component hands out data in the stand-in host. */
  public com.intellij.openapi.actionSystem.DataContext getDataContext(java.awt.Component component) {
    return dataId -> null;
  }
}
