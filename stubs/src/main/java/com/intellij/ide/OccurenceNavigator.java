// Stand-in for the host platform's OccurenceNavigator: only the members this code base calls.
package com.intellij.ide;

public interface OccurenceNavigator {
  /** Where a next/previous step lands. */
  class OccurenceInfo {
  }
}
