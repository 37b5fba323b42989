// Stand-in for the PHP plug-in's PhpTextFieldWithSdkBasedBrowse: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A path field whose browse button looks where the interpreter runs: the field alone in this stand-in. */
public class PhpTextFieldWithSdkBasedBrowse extends JPanel {
  private final JTextField myTextField = new JTextField();

  public PhpTextFieldWithSdkBasedBrowse() {
    super(new java.awt.BorderLayout());
    add(myTextField, java.awt.BorderLayout.CENTER);
  }

  public void init(Project project, PhpSdkAdditionalData data, String title, boolean foldersOnly, boolean multiple) {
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
}
