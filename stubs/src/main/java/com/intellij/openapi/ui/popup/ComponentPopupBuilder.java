// Stand-in for the host platform's ComponentPopupBuilder: only the members this code base calls.
package com.intellij.openapi.ui.popup;

import java.util.List;
import java.util.ArrayList;
import javax.swing.JComponent;
import com.intellij.openapi.project.Project;
public class ComponentPopupBuilder {
  private final List<Object> myUserData = new ArrayList<>();
  private final JComponent myContent;
  private String myTitle;
  private JComponent myCommandButton;

  ComponentPopupBuilder(JComponent content) {
    myContent = content;
  }

  /**
   * This setter and the four after it ignore their arguments, unlike the platform; only the title,
   * command button and user data reach the popup.
   */
  public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
    return this;
  }

  public ComponentPopupBuilder setBelongsToGlobalPopupStack(boolean belongs) {
    return this;
  }

  public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
    return this;
  }

  public ComponentPopupBuilder setResizable(boolean resizable) {
    return this;
  }

  public ComponentPopupBuilder setMovable(boolean movable) {
    return this;
  }

  public ComponentPopupBuilder setDimensionServiceKey(Project project, String key, boolean useForXYLocation) {
    return this;
  }

  public ComponentPopupBuilder setCommandButton(JComponent button) {
    myCommandButton = button;
    return this;
  }

  public ComponentPopupBuilder setTitle(String title) {
    myTitle = title;
    return this;
  }

  public ComponentPopupBuilder addUserData(Object object) {
    myUserData.add(object);
    return this;
  }

  public JBPopup createPopup() {
    JBPopup popup = new JBPopup(myContent, myTitle, myCommandButton);
    for (Object object : myUserData) popup.addUserData(object);
    return popup;
  }
}
