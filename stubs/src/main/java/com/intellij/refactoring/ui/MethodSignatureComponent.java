// Stand-in for the host platform's MethodSignatureComponent: only the members this code base calls.
package com.intellij.refactoring.ui;

public class MethodSignatureComponent extends javax.swing.JComponent {
  private String myText;

  public MethodSignatureComponent(String signature, com.intellij.openapi.project.Project project, com.intellij.openapi.fileTypes.FileType fileType) {
    myText = signature;
  }

  protected String getFileName() {
    return null;
  }

  public void setText(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public void setSignature(String signature) {
    setText(signature);
  }

  /**
   * createEditor gives null here, while the platform's component builds an editor for the
   * signature.
   */
  protected com.intellij.openapi.editor.ex.EditorEx createEditor() {
    return null;
  }
}
