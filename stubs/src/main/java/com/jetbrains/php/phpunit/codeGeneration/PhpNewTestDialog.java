// Stand-in for the PHP plug-in's PhpNewTestDialog: only the members this code base calls.
package com.jetbrains.php.phpunit.codeGeneration;

import com.jetbrains.php.testFramework.PhpTestCreateInfo;

/** The new-test dialog; the stand-in host shows no dialogs, so it is always cancelled. */
public class PhpNewTestDialog implements com.jetbrains.php.templates.PhpCreateFileFromTemplateDataProvider {
  private final com.intellij.psi.PsiDirectory myDirectory;
  private final PhpTestCreateInfo myTestCreateInfo;

  public PhpNewTestDialog(com.intellij.openapi.project.Project project, com.intellij.psi.PsiDirectory directory, com.intellij.psi.PsiFile file,
                          PhpTestCreateInfo defaultTestCreateInfo, com.jetbrains.php.lang.psi.elements.PhpNamedElement targetElement) {
    myDirectory = directory;
    myTestCreateInfo = defaultTestCreateInfo;
  }

  public boolean showAndGet() {
    return false;
  }

  public java.util.Collection<com.jetbrains.php.lang.psi.elements.PhpClassMember> getSelectedClassMembers() {
    return java.util.Collections.emptyList();
  }

  public PhpTestCreateInfo getSelectedTestCreateInfo() {
    return myTestCreateInfo;
  }

  public boolean isLibraryChanged() {
    return false;
  }

  public boolean isInheritedMembersOptionSelected() {
    return false;
  }

  public String getTargetClassFqn() {
    return null;
  }

  @Override
  public com.intellij.psi.PsiDirectory getBaseDirectory() {
    return myDirectory;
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
  public java.util.Properties getProperties(com.intellij.psi.PsiDirectory directory) {
    return new java.util.Properties();
  }
}
