// Stand-in for the host platform's DialogWrapper: only the members this code base calls.
package com.intellij.openapi.ui;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private String myTitle;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(com.intellij.openapi.project.Project project) {
  }

  protected DialogWrapper(com.intellij.openapi.project.Project project, boolean canBeParent) {
  }

  protected DialogWrapper(boolean canBeParent) {
  }

  protected DialogWrapper(java.awt.Component parent, boolean canBeParent) {
  }

  protected void init() {
  }

  private final com.intellij.openapi.Disposable myDisposable = () -> {
  };

  public com.intellij.openapi.Disposable getDisposable() {
    return myDisposable;
  }

  protected void dispose() {
  }

  protected abstract javax.swing.JComponent createCenterPanel();

  protected javax.swing.JComponent createNorthPanel() {
    return null;
  }

  public javax.swing.JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected String getHelpId() {
    return null;
  }

  protected String getDimensionServiceKey() {
    return null;
  }

  protected ValidationInfo doValidate() {
    return null;
  }

  protected boolean postponeValidation() {
    return true;
  }

  protected javax.swing.Action getOKAction() {
    return null;
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public javax.swing.JRootPane getRootPane() {
    return null;
  }

  public void show() {
  }

  /**
   * The stub's show does nothing, so this gives false unless close with OK_EXIT_CODE ran first;
   * the platform waits for the user.
   */
  public boolean showAndGet() {
    show();
    return isOK();
  }
}
