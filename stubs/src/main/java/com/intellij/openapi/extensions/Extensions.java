// Stand-in for the host platform's Extensions: only the members this code base calls.
package com.intellij.openapi.extensions;

public class Extensions {
  private static final ExtensionsArea ROOT_AREA = new ExtensionsArea();

  public static ExtensionsArea getRootArea() {
    return ROOT_AREA;
  }
}
