// Stand-in for the PHP plug-in's PhpExpressionCodeFragmentImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public class PhpExpressionCodeFragmentImpl implements PhpExpressionCodeFragment {
  private final com.intellij.openapi.project.Project myProject;
  private final com.intellij.psi.PsiElement myContext;

  /**
   * The name, text and physical flag are ignored here, whereas the PHP plug-in's fragment keeps
   * and parses the given text.
   */
  public PhpExpressionCodeFragmentImpl(com.intellij.openapi.project.Project project, String name, CharSequence text,
                                       com.intellij.psi.PsiElement context, boolean isPhysical) {
    myProject = project;
    myContext = context;
  }

  public PhpExpressionCodeFragmentImpl(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file,
                                       com.intellij.psi.tree.IElementType contentElementType, com.intellij.psi.PsiElement context, boolean isPhysical) {
    myProject = project;
    myContext = context;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  public com.intellij.psi.PsiElement getContext() {
    return myContext;
  }
}
