// Stand-in for the host platform's LookupElementPresentation: only the members this code base calls.
package com.intellij.codeInsight.lookup;

public class LookupElementPresentation {
  private String myItemText;
  private boolean myItemTextBold;
  private String myTailText;
  private boolean myTailGrayed;
  private String myTypeText;
  private javax.swing.Icon myIcon;

  public void setItemText(String text) {
    myItemText = text;
  }

  public String getItemText() {
    return myItemText;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  public void setTailText(String text) {
    setTailText(text, false);
  }

  public void setTailText(String text, boolean grayed) {
    myTailText = text;
    myTailGrayed = grayed;
  }

  public String getTailText() {
    return myTailText;
  }

  public void setTypeText(String text) {
    myTypeText = text;
  }

  public String getTypeText() {
    return myTypeText;
  }

  public void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }
}

