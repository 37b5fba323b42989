// Stand-in for the host platform's TemplateBuilderImpl: only the members this code base calls.
package com.intellij.codeInsight.template;

/** Builds a template from an element's text, with some of its parts turned into variables. */
public class TemplateBuilderImpl {
  private final com.intellij.psi.PsiElement myContainer;

  public TemplateBuilderImpl(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement container) {
    myContainer = container;
  }

  public void replaceElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element, @org.jetbrains.annotations.NotNull String replacementText) {
  }

  public void replaceElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element, @org.jetbrains.annotations.NotNull Expression expression) {
  }

  @org.jetbrains.annotations.NotNull
  public Template buildTemplate() {
    String text = myContainer.getText();
    return new Template(text == null ? "" : text);
  }
}
