// Stand-in for the host platform's TextEditorHighlightingPass: only the members this code base calls.
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextEditorHighlightingPass {
  protected final Project myProject;
  @Nullable protected final Document myDocument;
  private int myId;

  protected TextEditorHighlightingPass(@NotNull Project project, @Nullable Document document) {
    myProject = project;
    myDocument = document;
  }

  public abstract void doCollectInformation(@NotNull ProgressIndicator progress);

  public abstract void doApplyInformationToEditor();

  @Nullable
  public EditorColorsScheme getColorsScheme() {
    // Always null here, while the platform gives the colour scheme the pass was made with, which
    // may be null.
    return null;
  }

  public int getId() {
    return myId;
  }

  public void setId(int id) {
    myId = id;
  }
}
