// Stand-in for the host platform's MultiHostRegistrar: only the members this code base calls.
package com.intellij.lang.injection;

public interface MultiHostRegistrar {
  MultiHostRegistrar addPlace(String prefix, String suffix, @org.jetbrains.annotations.NotNull com.intellij.psi.PsiLanguageInjectionHost host,
                              @org.jetbrains.annotations.NotNull com.intellij.openapi.util.TextRange rangeInsideHost);
}
