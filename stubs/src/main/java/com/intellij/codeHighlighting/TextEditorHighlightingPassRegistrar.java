// Stand-in for the host platform's TextEditorHighlightingPassRegistrar: only the members this code base calls.
package com.intellij.codeHighlighting;

import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps the project's highlighting pass factories in order of registration and hands out their ids. */
public class TextEditorHighlightingPassRegistrar {
  /** The host's own passes have the ids up to this one. */
  private static final int LAST_BUILT_IN_PASS = 100;
  private final List<TextEditorHighlightingPassFactory> myFactories = new ArrayList<>();

  @NotNull
  public static TextEditorHighlightingPassRegistrar getInstance(@NotNull Project project) {
    TextEditorHighlightingPassRegistrar registrar = project.getUserData(KEY);
    if (registrar == null) {
      registrar = new TextEditorHighlightingPassRegistrar();
      project.putUserData(KEY, registrar);
    }
    return registrar;
  }

  private static final com.intellij.openapi.util.Key<TextEditorHighlightingPassRegistrar> KEY =
    com.intellij.openapi.util.Key.create("TextEditorHighlightingPassRegistrar");

  /** Returns the given id, or a new one (after the built-in passes) when it is -1. */
  public synchronized int registerTextEditorHighlightingPass(@NotNull TextEditorHighlightingPassFactory factory, @Nullable int[] runAfterCompletionOf,
                                                             @Nullable int[] runAfterStartingOf, boolean runIntentionsPassAfter, int forcedPassId) {
    myFactories.add(factory);
    return forcedPassId == -1 ? LAST_BUILT_IN_PASS + myFactories.size() : forcedPassId;
  }
}
