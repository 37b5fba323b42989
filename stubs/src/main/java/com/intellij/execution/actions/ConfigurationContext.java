// Stand-in for the host platform's ConfigurationContext: only the members this code base calls.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
public class ConfigurationContext {
  public Location<?> getLocation() {
    return null;
  }
}
