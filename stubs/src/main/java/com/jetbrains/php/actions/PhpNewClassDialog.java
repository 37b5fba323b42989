// Stand-in for the PHP plug-in's new-class dialog: in this headless host it answers as a user who accepts what it was given (OK).
package com.jetbrains.php.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import com.jetbrains.php.roots.PhpDirectoryProvider;

import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** A class from the "PHP Class" template, in the folder given, until setData gives the class, template, file and namespace. */
public class PhpNewClassDialog extends DialogWrapper implements PhpNewClassDataProvider {
  protected final JComboBox<String> myTemplateComboBox = new JComboBox<>();
  protected final JTextField myNameTextField = new JTextField();
  protected final JTextField myFileNameTextField = new JTextField();
  protected final JComboBox<String> myNamespaceCombobox = new JComboBox<>();
  protected final DirectoryComboBox myDirectoryCombobox = new DirectoryComboBox();
  private final PsiDirectory myDirectory;
  private String myClassName = "";
  private ClassCreationType myType = ClassCreationType.CLASS;
  private String myFileName = "";
  private String myNamespaceName = "";

  public PhpNewClassDialog(Project project, PsiDirectory directory) {
    super(project);
    myDirectory = directory;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return null;
  }

  /** The namespace is kept without a trailing backslash: "App\" gives "App". */
  protected void setData(String className, ClassCreationType type, String fileName, String namespaceName) {
    myClassName = className;
    myType = type;
    myFileName = fileName;
    myNamespaceName = StringUtil.trimEnd(StringUtil.notNullize(namespaceName), "\\");
  }

  @Override
  public boolean showAndGet() {
    return true;
  }

  @Override
  public String getClassName() {
    return myClassName;
  }

  @Override
  public String getNamespaceName() {
    return myNamespaceName;
  }

  @Override
  public PsiDirectory getBaseDirectory() {
    return myDirectory;
  }

  /** The file's name with the PHP extension, relative to the base directory. */
  @Override
  public String getFilePath() {
    return myFileName + ".php";
  }

  @Override
  public String getTemplateName() {
    return myType.getTemplateName();
  }

  @Override
  public Properties getProperties(PsiDirectory directory) {
    return new Properties();
  }

  public static class DirectoryComboBox extends JComboBox<String> {
    public void setDirectoryProvider(PhpDirectoryProvider provider) {
    }
  }
}
