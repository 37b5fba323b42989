// Stand-in for the host platform's HighlightUsagesHandlerBase: only the members this code base calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * addOccurrence adds the element's own range and skips a null one, without the host's mapping of
 * injected-fragment ranges into the host file.
 */
public abstract class HighlightUsagesHandlerBase<T> {
  protected final Editor myEditor;
  protected final PsiFile myFile;
  protected final List<TextRange> myReadUsages = new ArrayList<>();

  protected HighlightUsagesHandlerBase(Editor editor, PsiFile file) {
    myEditor = editor;
    myFile = file;
  }

  public abstract List<T> getTargets();

  protected abstract void selectTargets(List<T> targets, Consumer<List<T>> selectionConsumer);

  public abstract void computeUsages(List<T> targets);

  public String getFeatureId() {
    return null;
  }

  protected void addOccurrence(PsiElement element) {
    TextRange range = element.getTextRange();
    if (range != null) myReadUsages.add(range);
  }

  public boolean highlightReferences() {
    return false;
  }
}
