// Stand-in for the host platform's CopyPasteManager: only the members this code base calls.
package com.intellij.openapi.ide;

public class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public void setContents(java.awt.datatransfer.Transferable contents) {
  }
}
