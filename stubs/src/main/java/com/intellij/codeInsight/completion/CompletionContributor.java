// Stand-in for the host platform's CompletionContributor: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionContributor {
  private final java.util.List<Object[]> myProviders = new java.util.ArrayList<>();

  public final void extend(CompletionType type,
                           @org.jetbrains.annotations.NotNull com.intellij.patterns.ElementPattern<? extends com.intellij.psi.PsiElement> place,
                           CompletionProvider<CompletionParameters> provider) {
    myProviders.add(new Object[]{type, place, provider});
  }

  /**
   * Runs, in registration order, every provider of the same completion type whose pattern accepts
   * the position, until one stops the result set.
   */
  @SuppressWarnings("unchecked")
  public void fillCompletionVariants(@org.jetbrains.annotations.NotNull CompletionParameters parameters,
                                     @org.jetbrains.annotations.NotNull CompletionResultSet result) {
    for (Object[] provider : myProviders) {
      com.intellij.util.ProcessingContext context = new com.intellij.util.ProcessingContext();
      if (result.isStopped()) return;
      if (provider[0] == parameters.getCompletionType() &&
          ((com.intellij.patterns.ElementPattern<?>)provider[1]).accepts(parameters.getPosition(), context)) {
        ((CompletionProvider<CompletionParameters>)provider[2]).addCompletionVariants(parameters, context, result);
      }
    }
  }

  public void beforeCompletion(@org.jetbrains.annotations.NotNull CompletionInitializationContext context) {
  }

  public static String getActionShortcut(@org.jetbrains.annotations.NotNull String actionId) {
    return "";
  }
}

