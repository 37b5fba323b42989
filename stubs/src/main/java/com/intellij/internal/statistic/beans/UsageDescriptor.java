// Stand-in for the host platform's UsageDescriptor: only the members this code base calls.
package com.intellij.internal.statistic.beans;

public class UsageDescriptor {
}
