// Stand-in for the host platform's Disposer: only the members this code base calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new HashMap<>();
  private static final Map<Disposable, Boolean> ourDisposed = new java.util.WeakHashMap<>();

  /** The child is disposed when the parent is. */
  public static synchronized void register(@NotNull Disposable parent, @NotNull Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  /** Disposes the children, latest first, then the object itself. */
  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = ourChildren.remove(disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
    }
    disposable.dispose();
    synchronized (Disposer.class) {
      ourDisposed.put(disposable, Boolean.TRUE);
    }
  }

  public static synchronized boolean isDisposed(@NotNull Disposable disposable) {
    return ourDisposed.containsKey(disposable);
  }
}
