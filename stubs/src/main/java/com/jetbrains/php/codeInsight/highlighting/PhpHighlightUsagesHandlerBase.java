// Stand-in for the PHP plug-in's PhpHighlightUsagesHandlerBase: only the members this code base calls.
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class PhpHighlightUsagesHandlerBase<T extends PsiElement> extends HighlightUsagesHandlerBase<T> {
  protected PhpHighlightUsagesHandlerBase(Editor editor, PsiFile file) {
    super(editor, file);
  }
}
