/*
 * Reuses the platform template-language error filter for files that use PhpFileViewProvider,
 * passing the PHP HTML token as the template token set so that errors next to embedded HTML can be
 * filtered.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.codeInsight.highlighting.TemplateLanguageErrorFilter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpFileViewProvider;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

public class PhpHighlightErrorFilter extends TemplateLanguageErrorFilter {
  protected PhpHighlightErrorFilter() {
    super(TokenSet.create(new IElementType[]{PhpTokenTypes.HTML}), PhpFileViewProvider.class);
  }
}
