// Stand-in for the host platform's Module: only the members this code base calls.
package com.intellij.openapi.module;

public class Module {
  public com.intellij.psi.search.GlobalSearchScope getModuleContentWithDependenciesScope() {
    return new com.intellij.psi.search.GlobalSearchScope();
  }
}
