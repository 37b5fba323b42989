// Stand-in for the PHP plug-in's PhpCustomFormatFunctionsChooserForm: only the members this code base calls.
package com.jetbrains.php.config;

/** The form of the format-function dialog: a class, a function or method and the format parameter's index. */
public class PhpCustomFormatFunctionsChooserForm {
  private String myClassFqn = "";
  private String myFunctionText = "";
  private String myFormatIndexText = "";

  public PhpCustomFormatFunctionsChooserForm(com.intellij.openapi.project.Project project, com.intellij.openapi.Disposable parentDisposable) {
  }

  public javax.swing.JComponent getPanel() {
    return null;
  }

  public void setClassFqn(String classFqn) {
    myClassFqn = classFqn;
  }

  public String getClassFqn() {
    return myClassFqn;
  }

  public void setFunctionFqn(String functionFqn) {
    myFunctionText = functionFqn;
  }

  public String getFunctionText() {
    return myFunctionText;
  }

  public void setFormatParameterIndex(int index) {
    myFormatIndexText = String.valueOf(index);
  }

  public String getFormatIndexText() {
    return myFormatIndexText;
  }

  public com.intellij.openapi.ui.ValidationInfo validate(com.jetbrains.php.PhpIndex phpIndex) {
    return null;
  }
}
