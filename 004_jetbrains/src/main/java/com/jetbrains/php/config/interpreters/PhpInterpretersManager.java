/*
 * Declares access to the configured PHP interpreters: reading or replacing the whole list, adding
 * one, and finding an interpreter, its name or its id. The look-ups accept a null key and may
 * return null.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list of configured PHP interpreters and look-ups by name and id.
 */
public interface PhpInterpretersManager {
  /**
   * Each listener is registered together with a project.
   */
  void addListener(@NotNull Project project, @NotNull PhpInterpretersStateListener stateListener);

  @NotNull
  List<PhpInterpreter> getInterpreters();

  void setInterpreters(@NotNull List<PhpInterpreter> interpreters);

  void addInterpreter(@NotNull PhpInterpreter interpreter);

  @Nullable
  PhpInterpreter findInterpreter(@Nullable String interpreterName);

  /**
   * The name and id look-ups convert between the two keys by which an interpreter can be
   * referenced.
   */
  @Nullable
  String findInterpreterId(@Nullable String interpreterName);

  @Nullable
  String findInterpreterName(@Nullable String interpreterId);

  @Nullable
  PhpInterpreter findInterpreterById(@Nullable String interpreterId);

  @Nullable
  PhpSdkAdditionalData findInterpreterDataById(@Nullable String interpreterId);
}
