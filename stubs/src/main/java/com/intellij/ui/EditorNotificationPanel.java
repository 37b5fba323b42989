// Stand-in for the host platform's EditorNotificationPanel: only the members this code base calls.
package com.intellij.ui;

public class EditorNotificationPanel extends javax.swing.JPanel {
  protected final javax.swing.JPanel myLinksPanel = new javax.swing.JPanel();
  private final javax.swing.JLabel myLabel = new javax.swing.JLabel();

  public EditorNotificationPanel() {
    add(myLabel);
    add(myLinksPanel);
  }

  public void setText(String text) {
    myLabel.setText(text);
  }

  /** A link that runs the action with the id. */
  public HyperlinkLabel createActionLabel(String text, String actionId) {
    return createActionLabel(text, () -> {
    });
  }

  public HyperlinkLabel createActionLabel(String text, Runnable action) {
    HyperlinkLabel label = new HyperlinkLabel(text);
    myLinksPanel.add(label);
    return label;
  }

  protected String getActionPlace() {
    return null;
  }

  public static java.awt.Color getToolbarBackground() {
    return javax.swing.UIManager.getColor("Panel.background");
  }

  public com.intellij.codeInsight.intention.IntentionActionWithOptions getIntentionAction() {
    return null;
  }
}
