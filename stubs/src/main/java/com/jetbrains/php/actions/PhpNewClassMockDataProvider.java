// Stand-in for the PHP plug-in's PhpNewClassMockDataProvider (the new-class data used without a dialog): only the members this code base calls.
package com.jetbrains.php.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import com.jetbrains.php.roots.PhpDirectoryProvider;

import java.util.Properties;

/**
 * Ignores the project and directory provider arguments; getFilePath returns the file name as
 * given, and getProperties gives a new empty Properties each call.
 */
public class PhpNewClassMockDataProvider implements PhpNewClassDataProvider {
  private final String myClassName;
  private final String myNamespaceName;
  private final ClassCreationType myType;
  private final String myFileName;
  private final PsiDirectory myDirectory;

  public PhpNewClassMockDataProvider(Project project, String className, String namespaceName, ClassCreationType type, String fileName,
                                     PhpDirectoryProvider provider, PsiDirectory directory) {
    myClassName = className;
    myNamespaceName = namespaceName;
    myType = type;
    myFileName = fileName;
    myDirectory = directory;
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

  @Override
  public String getFilePath() {
    return myFileName;
  }

  @Override
  public String getTemplateName() {
    return myType.getTemplateName();
  }

  @Override
  public Properties getProperties(PsiDirectory directory) {
    return new Properties();
  }
}
