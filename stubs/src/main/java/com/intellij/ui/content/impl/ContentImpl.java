// Stand-in for the host platform's ContentImpl: only the members this code base calls.
package com.intellij.ui.content.impl;

import javax.swing.JComponent;
import com.intellij.ui.content.ContentManager;
public class ContentImpl implements com.intellij.ui.content.Content {
  private final JComponent myComponent;
  private final String myDisplayName;
  private boolean myCloseable;
  private ContentManager myManager;

  public ContentImpl(JComponent component, String displayName, boolean isPinnable) {
    myComponent = component;
    myDisplayName = displayName;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }

  public void setManager(ContentManager manager) {
    myManager = manager;
  }

  @Override
  public ContentManager getManager() {
    return myManager;
  }
}
