// Stand-in for the host platform's HighlightDisplayKey: only the members this code base calls.
package com.intellij.codeInsight.daemon;

import com.intellij.ide.plugins.PluginRegistry;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The key of an inspection tool in the profile: its short name. */
public class HighlightDisplayKey {
  private final String myId;

  private HighlightDisplayKey(@NotNull String id) {
    myId = id;
  }

  /** The key of a registered inspection, or null when no inspection has the short name. */
  @Nullable
  public static HighlightDisplayKey find(@Nullable String shortName) {
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations()) {
      if ((registration.kind.equals("com.intellij.localInspection") || registration.kind.equals("com.intellij.globalInspection")) &&
          Objects.equals(registration.key, shortName)) {
        return new HighlightDisplayKey(shortName);
      }
    }
    return null;
  }

  @NotNull
  public String getID() {
    return myId;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof HighlightDisplayKey && ((HighlightDisplayKey)o).myId.equals(myId);
  }

  @Override
  public int hashCode() {
    return myId.hashCode();
  }

  @Override
  public String toString() {
    return myId;
  }
}
