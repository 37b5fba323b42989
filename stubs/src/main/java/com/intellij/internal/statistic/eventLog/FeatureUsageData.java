// Stand-in for the host platform's FeatureUsageData: only the members this code base calls.
package com.intellij.internal.statistic.eventLog;

/** The data of a usage event: names and values. */
public class FeatureUsageData {
  private final java.util.Map<String, Object> myData = new java.util.LinkedHashMap<>();

  public FeatureUsageData addData(String key, String value) {
    myData.put(key, value);
    return this;
  }

  public FeatureUsageData addPlace(String place) {
    return addData("place", place);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FeatureUsageData && myData.equals(((FeatureUsageData)o).myData);
  }

  @Override
  public int hashCode() {
    return myData.hashCode();
  }

  @Override
  public String toString() {
    return myData.toString();
  }
}
