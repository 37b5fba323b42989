// Stand-in for the host platform's ModificationTracker: only the members this code base calls.
package com.intellij.openapi.util;

public interface ModificationTracker {
  ModificationTracker EVER_CHANGED = new ModificationTracker() {
    private long myCount;

    @Override
    public long getModificationCount() {
      return myCount++;
    }
  };

  long getModificationCount();
}
