// Stand-in for the PHP plug-in's PhpTypeCodeFragment: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public class PhpTypeCodeFragment extends PhpExpressionCodeFragmentImpl {
  public PhpTypeCodeFragment(com.intellij.openapi.project.Project project, String name, CharSequence text,
                             com.intellij.psi.PsiElement context, boolean isPhysical) {
    super(project, name, text, context, isPhysical);
  }
}
