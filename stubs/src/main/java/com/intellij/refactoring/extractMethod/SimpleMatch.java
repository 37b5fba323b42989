// Stand-in for the host platform's SimpleMatch: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class SimpleMatch {
  private final com.intellij.psi.PsiElement myStartElement;
  private final com.intellij.psi.PsiElement myEndElement;

  public SimpleMatch(com.intellij.psi.PsiElement start, com.intellij.psi.PsiElement end) {
    myStartElement = start;
    myEndElement = end;
  }

  public com.intellij.psi.PsiElement getStartElement() {
    return myStartElement;
  }

  public com.intellij.psi.PsiElement getEndElement() {
    return myEndElement;
  }
}
