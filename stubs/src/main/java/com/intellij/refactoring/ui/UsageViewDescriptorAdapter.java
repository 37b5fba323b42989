// Stand-in for the host platform's UsageViewDescriptorAdapter: only the members this code base calls.
package com.intellij.refactoring.ui;

public abstract class UsageViewDescriptorAdapter implements com.intellij.usageView.UsageViewDescriptor {
}
