// Stand-in for the host platform's RawCommandLineEditor: only the members this code base calls.
package com.intellij.ui;

public class RawCommandLineEditor extends javax.swing.JPanel {
  private final javax.swing.JTextField myTextField = new javax.swing.JTextField();

  public RawCommandLineEditor() {
    super(new java.awt.BorderLayout());
    add(myTextField, java.awt.BorderLayout.CENTER);
  }

  public javax.swing.text.Document getDocument() {
    return myTextField.getDocument();
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void setDialogCaption(String caption) {
  }
}
