// Stand-in for the host platform's ExtensionPointName: extensions are served from the plug-in descriptors.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.ProjectManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> result = new ArrayList<>();
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations(myName)) {
      result.add((T)registration.getInstance(ProjectManager.getInstance().getDefaultProject()));
    }
    return result;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    Class<?> type = PluginRegistry.getInstance().getPointType(myName);
    // With no registered point type, the array's element type is guessed from the extensions, and
    // is Object when there are none. The platform builds the array from the point's declared
    // class.
    if (type == null) type = list.isEmpty() ? Object.class : commonType(list);
    return list.toArray((T[])Array.newInstance(type, 0));
  }

  @Nullable
  public <V extends T> V findExtension(@NotNull Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }

  /** The most specific class or interface that every extension is an instance of. */
  private static Class<?> commonType(List<?> extensions) {
    Class<?> best = Object.class;
    List<Class<?>> candidates = new ArrayList<>();
    candidates.add(extensions.get(0).getClass());
    while (!candidates.isEmpty()) {
      Class<?> candidate = candidates.remove(0);
      if (extensions.stream().allMatch(candidate::isInstance)) {
        if (best.isAssignableFrom(candidate)) best = candidate;
        continue;
      }
      if (candidate.getSuperclass() != null) candidates.add(candidate.getSuperclass());
      candidates.addAll(List.of(candidate.getInterfaces()));
    }
    return best;
  }

  @Override
  public String toString() {
    return myName;
  }

  /** Project-level extensions are the same as the application's in the stand-in host. */
  @NotNull
  public T[] getExtensions(@Nullable com.intellij.openapi.project.Project project) {
    return getExtensions();
  }
}
