// Stand-in for the host platform's Presentation: holds an action's text, description, icon and state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/**
 * Keeps text, description and flags; both icon setters drop their icon, which the platform keeps.
 */
public class Presentation {
  private String myText;
  private String myDescription;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public void setIcon(Icon icon) {
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setHoveredIcon(Icon hoveredIcon) {
  }

  public boolean isEnabledAndVisible() {
    return isEnabled() && isVisible();
  }
}
