// Stand-in for the host platform's CopyPasteManager: only the members this code base calls.
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

/** Keeps the contents last set, and hands them to the system clipboard where there is one. */
public class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();
  private Transferable myContents;

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public void setContents(java.awt.datatransfer.Transferable contents) {
    myContents = contents;
    if (!GraphicsEnvironment.isHeadless()) {
      try {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
      }
      catch (IllegalStateException e) {
        // The system clipboard is busy: the contents stay here.
      }
    }
  }

  public Transferable getContents() {
    return myContents;
  }
}
