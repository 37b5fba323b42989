/*
 * Keeps one persisted field, the compiled-template cache path, in a state object that the platform
 * reads with getState and replaces with loadState; subclasses decide where it is stored. The
 * project passed to the constructor is not kept.
 */
package com.jetbrains.php.debug.template;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-project settings of a template language's debugging: the directory holding the compiled templates.
 */
public abstract class PhpTemplateDebugStateService implements PersistentStateComponent<PhpTemplateDebugStateService.DebugState> {
  private DebugState myState = new DebugState();

  protected PhpTemplateDebugStateService(Project project) {
  }

  @Nullable
  public String getCachePath() {
    return myState.cachePath;
  }

  /** Configured once a cache directory is set. */
  public boolean isWellConfigured() {
    // A blank path counts as unset: null, empty or whitespace-only values such as " " give false.
    return !StringUtil.isEmptyOrSpaces(myState.cachePath);
  }

  @NotNull
  @Override
  public DebugState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull DebugState state) {
    // Replaces the state object outright, so anyone still holding the old object no longer sees
    // changes.
    myState = state;
  }

  public static class DebugState {
    public String cachePath;
  }
}
