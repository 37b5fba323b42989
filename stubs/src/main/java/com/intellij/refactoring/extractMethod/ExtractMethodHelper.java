// Stand-in for the host platform's ExtractMethodHelper: only the members this code base calls.
package com.intellij.refactoring.extractMethod;

public class ExtractMethodHelper {
  public static void processDuplicates(com.intellij.psi.PsiElement callElement, com.intellij.psi.PsiElement generatedMethod,
                                       java.util.List<com.intellij.psi.PsiElement> scope, SimpleDuplicatesFinder finder,
                                       com.intellij.openapi.editor.Editor editor,
                                       java.util.function.Consumer<com.intellij.openapi.util.Pair<SimpleMatch, com.intellij.psi.PsiElement>> replacer) {
  }
}
