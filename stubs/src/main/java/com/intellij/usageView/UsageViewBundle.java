// Stand-in for the host platform's UsageViewBundle: only the members this code base calls.
package com.intellij.usageView;

public class UsageViewBundle {
}
