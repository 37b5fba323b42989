// Stand-in for the host platform's JBTabsImpl: only the members this code base calls.
package com.intellij.ui.tabs.impl;

import java.util.List;
import java.util.ArrayList;
import java.awt.Component;
import com.intellij.ui.tabs.TabInfo;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.Disposable;
public class JBTabsImpl extends javax.swing.JComponent {
  private final List<TabInfo> myTabs = new ArrayList<>();
  private TabInfo mySelected;

  public JBTabsImpl(Project project, ActionManager actionManager, IdeFocusManager focusManager, Disposable parent) {
  }

  public void setTabDraggingEnabled(boolean enabled) {
  }

  public void setNavigationActionsEnabled(boolean enabled) {
  }

  public TabInfo addTab(TabInfo info) {
    myTabs.add(info);
    if (mySelected == null) mySelected = info;
    return info;
  }

  public void removeTab(TabInfo info) {
    myTabs.remove(info);
    if (mySelected == info) mySelected = myTabs.isEmpty() ? null : myTabs.get(0);
  }

  /** The tab showing the component, or null. */
  public TabInfo findInfo(Component component) {
    for (TabInfo info : myTabs) {
      if (info.getComponent() == component) return info;
    }
    return null;
  }

  public void select(TabInfo info, boolean requestFocus) {
    if (myTabs.contains(info)) mySelected = info;
  }

  public TabInfo getSelectedInfo() {
    return mySelected;
  }
}
