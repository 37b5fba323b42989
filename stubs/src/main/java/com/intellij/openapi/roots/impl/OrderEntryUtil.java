// Stand-in for the host platform's OrderEntryUtil: only the members this code base calls.
package com.intellij.openapi.roots.impl;

public class OrderEntryUtil {
  public static java.util.List<com.intellij.openapi.roots.libraries.Library> getModuleLibraries(com.intellij.openapi.roots.ModuleRootManager model) {
    return new java.util.ArrayList<>();
  }
}
