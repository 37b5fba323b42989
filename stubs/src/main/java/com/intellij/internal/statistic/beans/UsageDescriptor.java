// Stand-in for the host platform's UsageDescriptor: only the members this code base calls.
package com.intellij.internal.statistic.beans;

public final class UsageDescriptor {
  private final String myKey;
  private final int myValue;

  public UsageDescriptor(String key) {
    this(key, 1);
  }

  public UsageDescriptor(String key, int value) {
    this(key, value, null);
  }

  private final com.intellij.internal.statistic.eventLog.FeatureUsageData myData;

  public UsageDescriptor(String key, int value, com.intellij.internal.statistic.eventLog.FeatureUsageData data) {
    myKey = key;
    myValue = value;
    myData = data;
  }


  public String getKey() {
    return myKey;
  }

  public int getValue() {
    return myValue;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UsageDescriptor && myKey.equals(((UsageDescriptor)o).myKey) && myValue == ((UsageDescriptor)o).myValue &&
           java.util.Objects.equals(myData, ((UsageDescriptor)o).myData);
  }

  @Override
  public int hashCode() {
    return 31 * myKey.hashCode() + myValue;
  }

  @Override
  public String toString() {
    return myKey + "=" + myValue;
  }
}
