package com.jetbrains.php.composer.configData;

import com.google.gson.JsonElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches some options of composer.json: {@link #parse} turns the watched elements into a value and
 * {@link #consume} applies it to the project.
 *
 * @param <T> the value read from the watched options
 */
public interface ComposerConfigClient<T> {
  ExtensionPointName<ComposerConfigClient> EP_NAME = ExtensionPointName.create("com.jetbrains.php.composerConfigClient");

  /**
   * @return the watched options, each a "/"-separated path from the root of composer.json
   */
  @NotNull
  List<String> getPath();

  /**
   * @param elements the watched elements keyed by the last segment of their path; null for a missing one
   */
  @Nullable
  T parse(@NotNull Map<String, JsonElement> elements);

  void consume(@Nullable T data, @NotNull Project project);
}
