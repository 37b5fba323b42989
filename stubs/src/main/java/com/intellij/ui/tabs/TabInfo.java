// Stand-in for the host platform's TabInfo: only the members this code base calls.
package com.intellij.ui.tabs;

public class TabInfo {
}
