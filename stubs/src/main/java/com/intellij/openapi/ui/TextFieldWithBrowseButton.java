// Stand-in for the host platform's TextFieldWithBrowseButton: only the members this code base calls.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field with a browse button: the field alone in this stand-in. */
public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField();

  public TextFieldWithBrowseButton() {
    super(new java.awt.BorderLayout());
    add(myTextField, java.awt.BorderLayout.CENTER);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void addBrowseFolderListener(String title, String description, com.intellij.openapi.project.Project project,
                                      com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor) {
  }
}
