/*
 * A dialog that edits one PhpCustomFormatFunction through a chooser form. doValidate hands the
 * form to the project's PHP index, and getSelected turns the form's text back into a new
 * PhpCustomFormatFunction. The form and index are set before init() because init builds the center
 * panel through createCenterPanel, which reads myForm.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCustomFormatFunctionsChooserDialog extends DialogWrapper {
  private final PhpIndex myIndex;
  private final PhpCustomFormatFunctionsChooserForm myForm;

  protected PhpCustomFormatFunctionsChooserDialog(@NotNull Project project, String title) {
    super(project);

    myForm = new PhpCustomFormatFunctionsChooserForm(project, getDisposable());
    myIndex = PhpIndex.getInstance(project);

    init();
    setTitle(title);
  }

  public PhpCustomFormatFunctionsChooserDialog(Project project, String title, PhpCustomFormatFunction format) {
    this(project, title);
    fillFormatFunctionValues(format);
  }

  private void fillFormatFunctionValues(PhpCustomFormatFunction format) {
    // The trailing backslash makes the joins below produce a full name, e.g. "\A" becomes "\A\"
    // and, with class "C", "\A\C". A method puts its class FQN in the class field and its bare
    // name in the function field; a plain function puts its whole FQN in the function field.
    final String namespaceFqMame = StringUtil.endsWith(format.getNamespaceName(), "\\") ? format.getNamespaceName() : (format.getNamespaceName() + "\\");
    if (format.getClassName() != null) {
      myForm.setClassFqn(namespaceFqMame + format.getClassName());
      myForm.setFunctionFqn(format.getFunctionName());
    }
    else {
      myForm.setFunctionFqn(namespaceFqMame + format.getFunctionName());
    }

    myForm.setFormatParameterIndex(format.getFormatParameterIndex());
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myForm.getPanel();
  }

  public PhpCustomFormatFunction getSelected() {
    // nullize treats empty class text as no class, so the function text is then read as a full
    // function FQN.
    final String classFqn = StringUtil.nullize(myForm.getClassFqn());
    final String maybeClassFqn = classFqn != null ? classFqn : PhpLangUtil.toFQN(myForm.getFunctionText());
    final String functionName = classFqn != null ? myForm.getFunctionText() : PhpLangUtil.toShortName(myForm.getFunctionText());
    // The namespace comes from the class FQN when a class is given, else from the function FQN;
    // e.g. function text "\A\f" gives the parent namespace of "\A\f" and name "f".
    final String namespaceName = PhpLangUtil.getParentNamespaceFQN(maybeClassFqn);
    final String className = classFqn != null ? PhpLangUtil.toShortName(classFqn) : null;

    try {
      return new PhpCustomFormatFunction(namespaceName, className, functionName, Integer.parseInt(myForm.getFormatIndexText()));
    }
    catch (NumberFormatException e) {
      // A format index that is not an integer yields null instead of a function.
      return null;
    }
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    return myForm.validate(myIndex);
  }
}
