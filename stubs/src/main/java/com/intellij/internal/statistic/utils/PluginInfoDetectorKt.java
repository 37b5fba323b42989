// Stand-in for the host platform's PluginInfoDetectorKt: only the members this code base calls.
package com.intellij.internal.statistic.utils;

public class PluginInfoDetectorKt {
  /** The plug-in a class comes from: this stand-in tells no plug-ins apart, so none counts as the platform maker's own. */
  public static PluginInfo getPluginInfo(Class<?> aClass) {
    return new PluginInfo(false);
  }
}
