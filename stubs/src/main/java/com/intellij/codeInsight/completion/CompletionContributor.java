// Stand-in for the host platform's CompletionContributor: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class CompletionContributor {
  private record Extension(CompletionType type, com.intellij.patterns.ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final java.util.List<Extension> myExtensions = new java.util.ArrayList<>();

  /** Keeps the provider for the completion type and the places the pattern accepts. */
  public final void extend(CompletionType type,
                           @org.jetbrains.annotations.NotNull com.intellij.patterns.ElementPattern<? extends com.intellij.psi.PsiElement> place,
                           CompletionProvider<CompletionParameters> provider) {
    myExtensions.add(new Extension(type, place, provider));
  }

  /** Runs, in registration order, each provider of the parameters' type whose place accepts the position, until one stops. */
  public void fillCompletionVariants(@org.jetbrains.annotations.NotNull CompletionParameters parameters,
                                     @org.jetbrains.annotations.NotNull CompletionResultSet result) {
    for (Extension extension : myExtensions) {
      com.intellij.util.ProcessingContext context = new com.intellij.util.ProcessingContext();
      if (extension.type() == parameters.getCompletionType() && extension.place().accepts(parameters.getPosition(), context)) {
        extension.provider().addCompletions(parameters, context, result);
        if (result.isStopped()) return;
      }
    }
  }

  public void beforeCompletion(@org.jetbrains.annotations.NotNull CompletionInitializationContext context) {
  }

  public static String getActionShortcut(@org.jetbrains.annotations.NotNull String actionId) {
    return "";
  }
}
