// Stand-in for the host platform's TemplateLanguageErrorFilter: only the members this code base calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.tree.TokenSet;

public class TemplateLanguageErrorFilter {
  private final TokenSet myTemplateExpressionStartTokens;
  private final Class<?> myTemplateFileViewProviderClass;

  protected TemplateLanguageErrorFilter(TokenSet templateExpressionStartTokens, Class<?> templateFileViewProviderClass) {
    myTemplateExpressionStartTokens = templateExpressionStartTokens;
    myTemplateFileViewProviderClass = templateFileViewProviderClass;
  }
}
