// Stand-in for the host platform's TextEditorHighlightingPassRegistrar: only the members this code base calls.
package com.intellij.codeHighlighting;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextEditorHighlightingPassRegistrar {
  @NotNull
  public static TextEditorHighlightingPassRegistrar getInstance(@NotNull Project project) {
    return new TextEditorHighlightingPassRegistrar();
  }

  public int registerTextEditorHighlightingPass(@NotNull TextEditorHighlightingPassFactory factory, @Nullable int[] runAfterCompletionOf,
                                                @Nullable int[] runAfterStartingOf, boolean runIntentionsPassAfter, int forcedPassId) {
    // Stores nothing and returns forcedPassId as given, while the platform keeps the factory and
    // may assign a new id.
    return forcedPassId;
  }
}
