// Stand-in for the host platform's UsageInfo: only the members this code base calls.
package com.intellij.usageView;

public class UsageInfo {
}
