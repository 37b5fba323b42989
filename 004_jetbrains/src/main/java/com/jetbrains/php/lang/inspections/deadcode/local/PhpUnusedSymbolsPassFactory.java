/*
 * Creates a PhpUnusedGlobalSymbolsPass for PHP files only, and returns null for other files so
 * that no pass runs for them. The constructor registers this factory with the registrar and keeps
 * the assigned id, which getPassId reports.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeHighlighting.DirtyScopeTrackingHighlightingPassFactory;
import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.psi.PhpFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnusedSymbolsPassFactory implements DirtyScopeTrackingHighlightingPassFactory {
  private final int myPassId;

  /**
   * Passing -1 as the forced id lets the registrar choose the id. The true flag asks for the
   * intentions pass to run after this one.
   */
  public PhpUnusedSymbolsPassFactory(TextEditorHighlightingPassRegistrar registrar) {
    // runs after pass id 7
    myPassId = registrar.registerTextEditorHighlightingPass(this, new int[]{7}, null, true, -1);
  }

  @Nullable
  @Override
  public TextEditorHighlightingPass createHighlightingPass(@NotNull PsiFile file, @NotNull Editor editor) {
    if (file instanceof PhpFile) {
      return new PhpUnusedGlobalSymbolsPass(file, editor.getDocument());
    }
    return null;
  }

  @Override
  public int getPassId() {
    return myPassId;
  }
}
