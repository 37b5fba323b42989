// Stand-in for the host platform's MasterDetailsComponent: only the members this code base calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

public abstract class MasterDetailsComponent implements Configurable {
  /** A node of the master list: the item's configurable and its name. */
  public static class MyNode {
    public NamedConfigurable getConfigurable() {
      return null;
    }

    public String getDisplayName() {
      return null;
    }
  }

  @Override
  public JComponent createComponent() {
    return null;
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() {
  }
}
