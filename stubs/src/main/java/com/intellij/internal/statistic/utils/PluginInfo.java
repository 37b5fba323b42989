// Stand-in for the host platform's PluginInfo: only the members this code base calls.
package com.intellij.internal.statistic.utils;

public class PluginInfo {
}
