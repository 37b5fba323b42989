// Stand-in for the PHP plug-in's new-test dialog: in this headless host it answers as a user who accepts what it shows (OK).
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.phpunit.PhpUnitTestCreateInfo;
import com.jetbrains.php.templates.PhpCreateFileFromTemplateDataProvider;
import com.jetbrains.php.testFramework.PhpTestCreateInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * Shows the framework (the one given, else PHPUnit, the one this product ships), the tested class (the class at the
 * caret, else the file's first one) and its test: the framework's test name for it, in the tested class's namespace,
 * in the chosen folder; no member is selected.
 */
public class PhpNewTestDialog implements PhpCreateFileFromTemplateDataProvider {
  private final Project myProject;
  private final PsiDirectory myDirectory;
  private final PhpTestCreateInfo myTestCreateInfo;
  private final PhpClass myTestedClass;

  public PhpNewTestDialog(Project project, PsiDirectory directory, PsiFile file, PhpTestCreateInfo defaultTestCreateInfo,
                          PhpNamedElement targetElement) {
    myProject = project;
    myDirectory = directory;
    myTestCreateInfo = defaultTestCreateInfo != null ? defaultTestCreateInfo : new PhpUnitTestCreateInfo();
    PhpClass targetClass = PhpPsiUtil.getParentByCondition(targetElement, false, PhpClass.INSTANCEOF);
    myTestedClass = targetClass != null ? targetClass : PsiTreeUtil.findChildOfType(file, PhpClass.class);
  }

  /** OK; with no class to test there is no test name, and the dialog is left with Cancel. */
  public boolean showAndGet() {
    return myTestedClass != null;
  }

  public Collection<PhpClassMember> getSelectedClassMembers() {
    return Collections.emptyList();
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
    return myTestedClass.getFQN();
  }

  @Override
  public PsiDirectory getBaseDirectory() {
    return myDirectory;
  }

  @Override
  public String getFilePath() {
    return getTestClassName() + ".php";
  }

  @Override
  public String getTemplateName() {
    return myTestCreateInfo.getTemplateName();
  }

  /** The template's NAME (the test class) and NAMESPACE (unless global), over the defaults. */
  @Override
  public Properties getProperties(PsiDirectory directory) {
    Properties properties = FileTemplateManager.getInstance(myProject).getDefaultProperties();
    String namespace = StringUtil.trimEnd(PhpLangUtil.toName(myTestedClass.getNamespaceName()), "\\");
    properties.setProperty("NAME", getTestClassName());
    if (!namespace.isEmpty()) properties.setProperty("NAMESPACE", namespace);
    return properties;
  }

  private String getTestClassName() {
    return myTestCreateInfo.getDefaultTestName(myTestedClass.getName());
  }
}
