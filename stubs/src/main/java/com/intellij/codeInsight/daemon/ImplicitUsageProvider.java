// Stand-in for the host platform's ImplicitUsageProvider: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public interface ImplicitUsageProvider {
  com.intellij.openapi.extensions.ExtensionPointName<ImplicitUsageProvider> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.implicitUsageProvider");

  boolean isImplicitUsage(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element);

  boolean isImplicitRead(com.intellij.psi.PsiElement element);

  boolean isImplicitWrite(com.intellij.psi.PsiElement element);
}
