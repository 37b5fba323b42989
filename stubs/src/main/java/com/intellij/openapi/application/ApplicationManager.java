// Stand-in for the host platform's ApplicationManager: holds the one application of the start.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
  private static Application ourApplication;

  public static synchronized Application getApplication() {
    if (ourApplication == null) ourApplication = new ApplicationImpl();
    return ourApplication;
  }
}
