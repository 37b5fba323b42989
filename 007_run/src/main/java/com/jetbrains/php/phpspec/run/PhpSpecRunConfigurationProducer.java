/*
 * Creates and recognizes phpspec run configurations from an editor or project-view context.
 * setupConfigurationFromContext and isConfigurationFromContext both pass the context element
 * through findTestElement. That reduces it to a directory holding PHP files, a spec class, or a
 * spec method of a file with a spec class. The element then maps to the Directory, File or Method
 * scope of the runner settings: setup writes the path and method name, while the check compares
 * them. findTestElement relies on isValidDirectory and getValidMethod for the directory and method
 * cases.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.util.PsiUtilCore;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.phpspec.PhpSpecSettingsManager;
import com.jetbrains.php.phpspec.PhpSpecUtil;
import com.jetbrains.php.testFramework.run.PhpTestRunConfigurationSettings;
import com.jetbrains.php.testFramework.run.PhpTestRunnerSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpSpecRunConfigurationProducer extends LazyRunConfigurationProducer<PhpSpecRunConfiguration> {

  @NotNull
  @Override
  public ConfigurationFactory getConfigurationFactory() {
    // Takes the first factory of the type; PhpSpecRunConfigurationType declares exactly one.
    return PhpSpecRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  @Override
  protected boolean setupConfigurationFromContext(PhpSpecRunConfiguration configuration,
                                                  ConfigurationContext context,
                                                  Ref<PsiElement> sourceElement) {
    // Nothing is produced while phpspec support is disabled for the project.
    if (!PhpSpecSettingsManager.getInstance(configuration.getProject()).isEnabled()) {
      return false;
    }
    Location location = context.getLocation();
    // Only PSI-backed locations carry an element to classify; a null location also fails this
    // instanceof test.
    if (!(location instanceof PsiLocation)) {
      return false;
    }

    // Null means the context is neither a directory with PHP files in its module nor inside a PHP
    // file holding a spec class.
    PsiElement element = findTestElement(location.getPsiElement());
    if (element == null) {
      return false;
    }

    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(element);
    if (virtualFile == null) {
      return false;
    }

    PhpTestRunConfigurationSettings settings = (PhpTestRunConfigurationSettings)configuration.getSettings();
    PhpTestRunnerSettings testRunnerSettings = settings.getRunnerSettings();
    // Each branch sets the scope together with the fields that scope reads. Method scope also
    // stores the file path, so the method is looked up in its own spec file. Paths are stored as
    // presentable URLs and normalized again when compared in isConfigurationFromContext.
    if (element instanceof PsiDirectory) {
      testRunnerSettings.setScope(PhpTestRunnerSettings.Scope.Directory);
      testRunnerSettings.setDirectoryPath(virtualFile.getPresentableUrl());
    }
    else if (element instanceof PhpClass) {
      testRunnerSettings.setScope(PhpTestRunnerSettings.Scope.File);
      testRunnerSettings.setFilePath(virtualFile.getPresentableUrl());
    }
    else if (element instanceof Method) {
      testRunnerSettings.setScope(PhpTestRunnerSettings.Scope.Method);
      testRunnerSettings.setMethodName(((Method)element).getName());
      testRunnerSettings.setFilePath(virtualFile.getPresentableUrl());
    }
    else {
      return false;
    }

    // The name is set last, so suggestedName is called on the fully filled-in settings.
    sourceElement.set(element);
    configuration.setName(configuration.suggestedName());
    return true;
  }

  @Override
  public boolean isConfigurationFromContext(PhpSpecRunConfiguration configuration, ConfigurationContext context) {
    Location location = context.getLocation();
    // Unlike setup, any non-null location is accepted here; findTestElement already copes with
    // whatever element it holds.
    if (location == null) {
      return false;
    }

    // The element's kind decides which scope the stored configuration must have, so a method
    // context never matches a File-scope configuration of the same file.
    PsiElement psiElement = findTestElement(location.getPsiElement());
    if (psiElement instanceof PsiDirectory) {
      String directoryPath = ((PsiDirectory) psiElement).getVirtualFile().getPath();

      PhpTestRunConfigurationSettings settings = (PhpTestRunConfigurationSettings)configuration.getSettings();
      PhpTestRunnerSettings runnerSettings = settings.getRunnerSettings();
      String configDirectoryPath = runnerSettings.getDirectoryPath();
      // VirtualFile.getPath is system-independent, and the stored path is converted the same way
      // before comparePaths. For example, a stored C:\proj\spec matches a context path of
      // C:/proj/spec.
      return runnerSettings.getScope() == PhpTestRunnerSettings.Scope.Directory &&
             configDirectoryPath != null &&
             FileUtil.comparePaths(directoryPath, FileUtil.toSystemIndependentName(configDirectoryPath)) == 0;
    }
    else if (psiElement instanceof PhpClass) {
      // A class whose file has no virtual file falls through to the final false, as does the
      // method branch below.
      PsiFile psiFile = psiElement.getContainingFile();
      VirtualFile virtualFile = psiFile.getVirtualFile();
      if (virtualFile != null) {
        String filePath = virtualFile.getPath();

        PhpTestRunConfigurationSettings settings = (PhpTestRunConfigurationSettings)configuration.getSettings();
        PhpTestRunnerSettings runnerSettings = settings.getRunnerSettings();
        String configFilePath = runnerSettings.getFilePath();
        return runnerSettings.getScope() == PhpTestRunnerSettings.Scope.File &&
               configFilePath != null &&
               FileUtil.comparePaths(filePath, FileUtil.toSystemIndependentName(configFilePath)) == 0;
      }
    }
    else if (psiElement instanceof Method) {
      PsiFile psiFile = psiElement.getContainingFile();
      VirtualFile virtualFile = psiFile.getVirtualFile();
      if (virtualFile != null) {
        String filePath = virtualFile.getPath();

        PhpTestRunConfigurationSettings settings = (PhpTestRunConfigurationSettings)configuration.getSettings();
        PhpTestRunnerSettings runnerSettings = settings.getRunnerSettings();
        String configFilePath = runnerSettings.getFilePath();
        String methodName = ((Method) psiElement).getName();
        // Matches only when both the file and the exact method name agree; StringUtil.equals also
        // treats two nulls as equal.
        return runnerSettings.getScope() == PhpTestRunnerSettings.Scope.Method &&
               configFilePath != null &&
               FileUtil.comparePaths(filePath, FileUtil.toSystemIndependentName(configFilePath)) == 0 &&
               StringUtil.equals(methodName, runnerSettings.getMethodName());
      }
    }

    return false;
  }

  @Nullable
  public static PsiElement findTestElement(@Nullable PsiElement element) {
    // A null element yields null, so callers can pass location.getPsiElement() without checking
    // it.
    if (element == null) {
      return null;
    }

    // Directories are returned as themselves or rejected; they never resolve to a class or method.
    if (element instanceof PsiDirectory) {
      return isValidDirectory((PsiDirectory)element) ? element : null;
    }

    // Any other element must lie in a PHP file holding at least one class that PhpSpecUtil
    // recognizes as a spec by its fully qualified name; findAny picks one if several qualify.
    PsiFile file = element.getContainingFile();
    if (file instanceof PhpFile) {
      PhpClass testClass = PhpPsiUtil.findAllClasses((PhpFile)file).stream()
        .filter(c -> PhpSpecUtil.isSpecTestClass(file.getProject(), c.getFQN())).findAny()
        .orElse(null);
      if (testClass != null) {
        // A whole file never narrows to a method. Any other element narrows to its enclosing spec
        // method when there is one, else falls back to the spec class, so a caret outside any spec
        // method runs the whole file.
        if (!(element instanceof PsiFile)) {
          PsiElement method = getValidMethod(element);
          if (method != null) {
            return method;
          }
        }

        return testClass;
      }
    }

    return null;
  }

  public static boolean isValidDirectory(@NotNull PsiDirectory file) {
    Project project = file.getProject();
    VirtualFile directory = file.getVirtualFile();
    // A directory that no module contains yields null here and is rejected.
    Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(directory);
    if (module != null) {
      // the directory qualifies only if it holds PHP files within the module's content
      GlobalSearchScope scope = module.getModuleContentWithDependenciesScope()
        .intersectWith(GlobalSearchScopesCore.directoryScope(project, directory, true));
      // The true argument to directoryScope makes the scope recursive, so nested files count; e.g.
      // a spec folder holding only spec/Acme/FooSpec.php qualifies.
      return FileTypeIndex.getFiles(PhpFileType.INSTANCE, scope).size() > 0;
    }
    return false;
  }

  @Nullable
  public static PsiElement getValidMethod(@NotNull PsiElement element) {
    // Takes the nearest Method found from the element; if isSpecTestMethod rejects it, the result
    // is null rather than a further search.
    Method method = (Method)PhpPsiUtil.getParentByCondition(element, Method.INSTANCEOF);
    return method != null && PhpSpecUtil.isSpecTestMethod(method) ? method : null;
  }
}
