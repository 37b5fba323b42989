// Stand-in for the host platform's Module: only the members this code base calls; a project's one module.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class Module {
  private final Project myProject;

  public Module(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public com.intellij.psi.search.GlobalSearchScope getModuleContentWithDependenciesScope() {
    return new com.intellij.psi.search.GlobalSearchScope();
  }
}
