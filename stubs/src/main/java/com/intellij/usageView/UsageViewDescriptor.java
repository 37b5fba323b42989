// Stand-in for the host platform's UsageViewDescriptor: only the members this code base calls.
package com.intellij.usageView;

public class UsageViewDescriptor {
}
