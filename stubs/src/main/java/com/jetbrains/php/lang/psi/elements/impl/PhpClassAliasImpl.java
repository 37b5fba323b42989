// Stand-in for the PHP plug-in's PhpClassAliasImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import kotlin.Lazy;

public class PhpClassAliasImpl implements PsiElement {
  private final String myAliasFqn;
  private final String myOriginalFqn;
  private final Project myProject;
  private final VirtualFile myFile;
  private final Lazy<? extends PsiElement> myDeclaration;

  public PhpClassAliasImpl(String aliasFqn, String originalFqn, Project project, VirtualFile file, Lazy<? extends PsiElement> declaration) {
    myAliasFqn = aliasFqn;
    myOriginalFqn = originalFqn;
    myProject = project;
    myFile = file;
    myDeclaration = declaration;
  }

  /** The alias's fully qualified name. */
  public String getFQN() {
    return myAliasFqn;
  }

  /** The fully qualified name of the class the alias stands for. */
  public String getOriginalFQN() {
    return myOriginalFqn;
  }

  @Override
  public Project getProject() {
    return myProject;
  }
}
