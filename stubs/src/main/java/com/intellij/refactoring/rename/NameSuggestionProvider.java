// Stand-in for the host platform's NameSuggestionProvider: only the members this code base calls.
package com.intellij.refactoring.rename;

public interface NameSuggestionProvider {

  com.intellij.openapi.extensions.ExtensionPointName<NameSuggestionProvider> EP_NAME = com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.nameSuggestionProvider");

  @org.jetbrains.annotations.Nullable
  com.intellij.psi.codeStyle.SuggestedNameInfo getSuggestedNames(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element,
                                                                 @org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement nameSuggestionContext,
                                                                 @org.jetbrains.annotations.NotNull java.util.Set<String> result);
}
