// Stand-in for the host platform's TabInfo: only the members this code base calls.
package com.intellij.ui.tabs;

import javax.swing.JComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
/**
 * Tooltip and tab label actions are dropped, unlike the platform's TabInfo.
 */
public class TabInfo {
  private final JComponent myComponent;
  private String myText;

  public TabInfo(JComponent component) {
    myComponent = component;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public TabInfo setText(String text) {
    myText = text;
    return this;
  }

  public String getText() {
    return myText;
  }

  public TabInfo setTooltipText(String text) {
    return this;
  }

  public TabInfo setTabLabelActions(ActionGroup tabActions, String place) {
    return this;
  }
}
