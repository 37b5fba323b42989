// Stand-in for the PHP plug-in's PhpNewClassDialog: only the members this code base calls.
package com.jetbrains.php.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import com.jetbrains.php.roots.PhpDirectoryProvider;

import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PhpNewClassDialog extends DialogWrapper implements PhpNewClassDataProvider {
  protected final JComboBox<String> myTemplateComboBox = new JComboBox<>();
  protected final JTextField myNameTextField = new JTextField();
  protected final JTextField myFileNameTextField = new JTextField();
  protected final JComboBox<String> myNamespaceCombobox = new JComboBox<>();
  protected final DirectoryComboBox myDirectoryCombobox = new DirectoryComboBox();

  public PhpNewClassDialog(Project project, PsiDirectory directory) {
    super(project);
  }

  @Override
  protected JComponent createCenterPanel() {
    return null;
  }

  protected void setData(String className, ClassCreationType type, String fileName, String namespaceName) {
  }

  @Override
  public String getClassName() {
    return null;
  }

  @Override
  public String getNamespaceName() {
    return null;
  }

  @Override
  public PsiDirectory getBaseDirectory() {
    return null;
  }

  @Override
  public String getFilePath() {
    return null;
  }

  @Override
  public String getTemplateName() {
    return null;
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
