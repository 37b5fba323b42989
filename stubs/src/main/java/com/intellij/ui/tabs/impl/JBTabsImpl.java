// Stand-in for the host platform's JBTabsImpl: only the members this code base calls; the tabs' components are its
// children, the selected one shown (no tab labels are drawn).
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
    setLayout(new java.awt.CardLayout());
  }

  public void setTabDraggingEnabled(boolean enabled) {
  }

  public void setNavigationActionsEnabled(boolean enabled) {
  }

  public TabInfo addTab(TabInfo info) {
    myTabs.add(info);
    add(info.getComponent(), key(info));
    if (mySelected == null) select(info, false);
    return info;
  }

  public void removeTab(TabInfo info) {
    myTabs.remove(info);
    remove(info.getComponent());
    if (mySelected == info) {
      mySelected = null;
      if (!myTabs.isEmpty()) select(myTabs.get(0), false);
    }
  }

  private static String key(TabInfo info) {
    return String.valueOf(System.identityHashCode(info));
  }

  /** The tab showing the component, or null. */
  public TabInfo findInfo(Component component) {
    for (TabInfo info : myTabs) {
      if (info.getComponent() == component) return info;
    }
    return null;
  }

  public void select(TabInfo info, boolean requestFocus) {
    if (myTabs.contains(info)) {
      mySelected = info;
      ((java.awt.CardLayout)getLayout()).show(this, key(info));
    }
  }

  public TabInfo getSelectedInfo() {
    return mySelected;
  }
}
