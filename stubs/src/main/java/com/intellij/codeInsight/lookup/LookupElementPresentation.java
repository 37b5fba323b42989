// Stand-in for the host platform's LookupElementPresentation: only the members this code base calls.
package com.intellij.codeInsight.lookup;

public class LookupElementPresentation {
  public void setItemText(String text) {
  }

  public void setItemTextBold(boolean bold) {
  }

  public void setTailText(String text, boolean grayed) {
  }

  public void setTypeText(String text) {
  }

  public void setIcon(javax.swing.Icon icon) {
  }
}
