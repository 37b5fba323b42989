/*
 * Watches one or more JSON nodes of a parsed composer.json and hands their parsed value to a
 * ComposerConfigClient when it changes. Each node is given by a slash-separated path from the
 * client. inform walks each path with findElement, records per-node changes in
 * ComposerConfigElement, and maps each path's last segment to the node it found. Unless
 * initialized is true, it stops early when no node changed or when the parsed value equals the
 * last one consumed.
 */
package com.jetbrains.php.composer.configData;

import com.google.gson.JsonElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param <T> Represents some value from composer.json config.
 *            May be parsed from one or several config options.
 */
class ComposerConfigListener<T> {
  @NotNull private final ComposerConfigClient<T> myClient;
  private final List<ComposerConfigElement> myConfigElements;
  private T myOldData;

  ComposerConfigListener(@NotNull ComposerConfigClient<T> client) {
    myClient = client;
    myConfigElements = ContainerUtil.newSmartList();
    for (String path : client.getPath()) {
      myConfigElements.add(new ComposerConfigElement(path));
    }
  }

  public void inform(@Nullable JsonElement fileElement, @NotNull Project project, boolean initialized) {
    boolean wasUpdated = false;
    Map<String, JsonElement> updated = ContainerUtil.newHashMap();

    for (ComposerConfigElement element : myConfigElements) {
      JsonElement newElement = findElement(fileElement, element.path, 0);
      // update is called before the || so every element stores its new node; with wasUpdated
      // first, short-circuiting would skip the call once an earlier element had changed.
      wasUpdated = element.update(newElement) || wasUpdated;
      // Keys are last path segments, so two paths ending in the same segment overwrite each other;
      // a missing node is stored as null.
      updated.put(element.getName(), newElement);
    }

    if (!initialized && !wasUpdated) {
      // speed up when nothing was really changed
      return;
    }

    T newData = myClient.parse(updated);
    // Null-safe equality: a null result matches only a null previous value.
    if ((newData == null ? myOldData == null : newData.equals(myOldData)) && !initialized) {
      return;
    }

    myOldData = newData;
    myClient.consume(newData, project);
  }

  @Nullable
  private static JsonElement findElement(@Nullable JsonElement element, @NotNull List<String> path, int deep) {
    if (element == null) {
      return null;
    }
    // deep counts the segments already consumed; for path [extra, foo] the root's extra child is
    // fetched, then its foo child, and at deep 2 that node is returned.
    if (deep == path.size()) {
      return element;
    }
    // todo: support jsonArrays too
    if (element.isJsonObject()) {
      JsonElement childElement = element.getAsJsonObject().get(path.get(deep));
      return findElement(childElement, path, deep + 1);
    }
    // A primitive or array met before the path ends means the node is absent.
    return null;
  }

  private static class ComposerConfigElement {
    private final List<String> path;
    private JsonElement oldElement;

    private ComposerConfigElement(@NotNull String path) {
      this.path = StringUtil.split(path, "/");
    }

    @NotNull
    public String getName() {
      return path.isEmpty() ? "" : path.get(path.size() - 1);
    }

    public boolean update(@Nullable JsonElement newElement) {
      // A null node counts as a change only if a node was stored before.
      boolean updated = newElement == null ? oldElement != null : !newElement.equals(oldElement);
      if (updated) {
        oldElement = newElement;
      }
      return updated;
    }
  }
}
