// Stand-in for the host platform's SimpleDuplicatesFinder: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class SimpleDuplicatesFinder {
  public SimpleDuplicatesFinder(com.intellij.psi.PsiElement start, com.intellij.psi.PsiElement end, java.util.Collection<String> outputVariables,
                                com.intellij.refactoring.util.AbstractVariableData[] parameters) {
  }

  public void setReplacement(com.intellij.psi.PsiElement replacement) {
  }

  public java.util.List<SimpleMatch> findDuplicates(java.util.List<com.intellij.psi.PsiElement> searchScopes, com.intellij.psi.PsiElement generatedMethod) {
    return new java.util.ArrayList<>();
  }
}
