// Stand-in for the host platform's CompletionContributor: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionContributor {
  public final void extend(CompletionType type,
                           @org.jetbrains.annotations.NotNull com.intellij.patterns.ElementPattern<? extends com.intellij.psi.PsiElement> place,
                           CompletionProvider<CompletionParameters> provider) {
  }

  public void fillCompletionVariants(@org.jetbrains.annotations.NotNull CompletionParameters parameters,
                                     @org.jetbrains.annotations.NotNull CompletionResultSet result) {
  }

  public void beforeCompletion(@org.jetbrains.annotations.NotNull CompletionInitializationContext context) {
  }

  public static String getActionShortcut(@org.jetbrains.annotations.NotNull String actionId) {
    return "";
  }
}
