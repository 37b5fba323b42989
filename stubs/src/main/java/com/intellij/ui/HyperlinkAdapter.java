// Stand-in for the host platform's HyperlinkAdapter: only the members this code base calls.
package com.intellij.ui;

public abstract class HyperlinkAdapter implements javax.swing.event.HyperlinkListener {
  @Override
  public final void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {
    if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
      hyperlinkActivated(e);
    }
  }

  protected abstract void hyperlinkActivated(javax.swing.event.HyperlinkEvent e);
}
