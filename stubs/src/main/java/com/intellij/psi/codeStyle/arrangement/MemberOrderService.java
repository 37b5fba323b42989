// Stand-in for the host platform's MemberOrderService: only the members this code base calls.
package com.intellij.psi.codeStyle.arrangement;

public class MemberOrderService {

  /** The stand-in host has no arrangement rules: no anchor is found. */
  public com.intellij.psi.PsiElement getAnchor(com.intellij.psi.PsiElement member, com.intellij.psi.codeStyle.CommonCodeStyleSettings settings,
                                             com.intellij.psi.PsiElement context) {
    return null;
  }
}
