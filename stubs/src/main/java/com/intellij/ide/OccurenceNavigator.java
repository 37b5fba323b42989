// Stand-in for the host platform's OccurenceNavigator: only the members this code base calls.
package com.intellij.ide;

public interface OccurenceNavigator {
  /** Where a next/previous step lands. */
  class OccurenceInfo {
    private final int myOccurenceNumber;
    private final int myOccurencesCount;

    public OccurenceInfo(int occurenceNumber, int occurencesCount) {
      myOccurenceNumber = occurenceNumber;
      myOccurencesCount = occurencesCount;
    }

    public int getOccurenceNumber() {
      return myOccurenceNumber;
    }

    public int getOccurencesCount() {
      return myOccurencesCount;
    }
  }
}
