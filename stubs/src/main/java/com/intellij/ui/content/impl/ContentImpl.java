// Stand-in for the host platform's ContentImpl: only the members this code base calls.
package com.intellij.ui.content.impl;

import javax.swing.JComponent;
import com.intellij.ui.content.ContentManager;
public class ContentImpl implements com.intellij.ui.content.Content {
  private final JComponent myComponent;
  private ContentManager myManager;

  public ContentImpl(JComponent component, String displayName, boolean isPinnable) {
    myComponent = component;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public void setCloseable(boolean closeable) {
  }

  /** The content manager the content was added to. */
  @Override
  public ContentManager getManager() {
    return myManager;
  }

  public void setManager(ContentManager manager) {
    myManager = manager;
  }
}
