// Stand-in for the host platform's FeatureUsageData: only the members this code base calls.
package com.intellij.internal.statistic.eventLog;

public class FeatureUsageData {
}
