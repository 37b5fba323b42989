// Stand-in for the host platform's JBTabsImpl: only the members this code base calls.
package com.intellij.ui.tabs.impl;

public class JBTabsImpl {
}
