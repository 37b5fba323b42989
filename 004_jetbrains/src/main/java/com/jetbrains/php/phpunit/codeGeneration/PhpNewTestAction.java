/*
 * Adds a PHP test-class creation action. It opens a dialog, seeded with the PHP element under the
 * caret, to collect template data. It then creates the test file through the base action and
 * inserts one generated test method for each selected class member. getDataProvider shows the
 * dialog and logs usage counters only once the dialog is confirmed, and createFile then receives
 * that dialog as its data provider. update renames the menu item from the default test-create
 * info, which this class leaves null, so only subclasses that override getDefaultTestCreateInfo
 * change the text.
 */
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger;
import com.intellij.internal.statistic.service.fus.collectors.UsageDescriptorKeyValidator;
import com.intellij.internal.statistic.utils.PluginInfo;
import com.intellij.internal.statistic.utils.PluginInfoDetectorKt;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.testIntegration.TestFinderHelper;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.actions.PhpNewBaseAction;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.templates.PhpCreateFileFromTemplateDataProvider;
import com.jetbrains.php.testFramework.PhpTestCreateInfo;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpNewTestAction extends PhpNewBaseAction {

  public PhpNewTestAction() {
    this(PhpBundle.message("actions.new.test.class.action.name"), PhpBundle.message("actions.new.test.class.action.description"),
         PhpIcons.PHP_TEST_FILE);
  }

  /**
   * Lets subclasses supply their own action name, description and icon while reusing the dialog
   * and generation flow.
   */
  protected PhpNewTestAction(@NotNull String actionName, @NotNull String description, @NotNull Icon icon) {
    super(actionName, description, icon);
  }

  @Nullable
  @Override
  protected PhpNewTestDialog getDataProvider(@NotNull Project project, @NotNull PsiDirectory directory,
                                             @Nullable PsiFile file, @Nullable Editor editor) {
    // The target is resolved before the dialog opens so the dialog can prefill from the class or
    // method at the caret. It is null when there is no file or editor.
    PhpNamedElement targetElement = getTargetElement(file, editor);
    PhpNewTestDialog dialog = new PhpNewTestDialog(project, directory, file, getDefaultTestCreateInfo(project), targetElement);

    // A cancelled dialog returns null, so no file is created and no statistics are logged.
    if (!dialog.showAndGet()) {
      return null;
    }

    reportStatistics(project, dialog, targetElement);

    return dialog;
  }

  /**
   * Logs several counter events in the "php.new.test" group. These cover the target kind, the kind
   * of class enclosing the target, the chosen framework, and, conditionally, a library change and
   * the selection of an inherited member.
   */
  private void reportStatistics(@NotNull Project project,
                                @NotNull PhpNewTestDialog dataProvider,
                                @Nullable PhpNamedElement targetElement) {
    reportAction(project, getTargetElementStatus(targetElement));
    reportAction(project, getSourceElementStatus(targetElement));

    // When no members are selected, the framework event becomes, for example,
    // "with.framework.<name>.without.selected.methods" instead of "with.framework.<name>".
    String testMethodsStatus = dataProvider.getSelectedClassMembers().isEmpty() ? ".without.selected.methods" : "";
    PhpTestCreateInfo info = dataProvider.getSelectedTestCreateInfo();
    // The framework's own name is logged, normalised by ensureProperKey, only when its info class
    // comes from a JetBrains-developed plugin. Every other framework is grouped as "third.party".
    String name = PluginInfoDetectorKt.getPluginInfo(info.getClass()).isDevelopedByJetBrains()
                  ? UsageDescriptorKeyValidator.ensureProperKey(info.getName()) : "third.party";
    reportAction(project, "with.framework." + name + testMethodsStatus);

    if (dataProvider.isLibraryChanged()) {
      PluginInfo actionInfo = PluginInfoDetectorKt.getPluginInfo(getClass());
      // The action id is logged only for a global action from a plugin that is safe to report.
      // Otherwise it is grouped as "third.party".
      String id = isGlobal() && actionInfo.isSafeToReport() ? ActionManager.getInstance().getId(this) : "third.party";
      reportAction(project, "library.changed.from." + id);
    }

    PsiFile targetFile = targetElement != null ? targetElement.getContainingFile() : null;
    // Fires when the inherited-members option is on and at least one selected member is declared
    // in a file other than the target element's file.
    if (targetFile != null && dataProvider.isInheritedMembersOptionSelected() &&
        dataProvider.getSelectedClassMembers().stream().anyMatch(m -> m.getContainingFile() != targetFile)) {
      reportAction(project, "with.inherited.member.selected");
    }
  }

  @NotNull
  private static String getSourceElementStatus(@Nullable PhpNamedElement element) {
    // Passing false makes the element itself count, so a class target is classified by its own
    // kind and a method target by its enclosing class.
    PhpClass containingClass = PhpPsiUtil.getParentByCondition(element, false, PhpClass.INSTANCEOF);
    if (containingClass == null) return "source.empty";
    if (containingClass.isInterface()) return "source.interface";
    if (containingClass.isTrait()) return "source.trait";
    return "source.class";
  }

  @NotNull
  private static String getTargetElementStatus(@Nullable PhpNamedElement element) {
    // instanceof is false for null, so a missing target yields "without.target.element".
    if (element instanceof PhpClass) return "from.class";
    if (element instanceof Method) return "from.method";
    return "without.target.element";
  }

  private static void reportAction(@NotNull Project project, @NotNull String descriptorSuffix) {
    FUCounterUsageLogger.getInstance().logEvent(project, "php.new.test", descriptorSuffix);
  }

  @Nullable
  private static PhpNamedElement getTargetElement(@Nullable PsiFile file, @Nullable Editor editor) {
    // Takes the PSI element at the caret offset and lets TestFinderHelper map it to its source
    // element. tryCast then yields null for anything that is not a PhpNamedElement.
    PsiElement targetElement = editor != null && file != null ?
                               TestFinderHelper.findSourceElement(PsiUtilCore.getElementAtOffset(file, editor.getCaretModel().getOffset())) :
                               null;
    return ObjectUtils.tryCast(targetElement, PhpNamedElement.class);
  }

  /**
   * Hook for subclasses. A null result means the dialog gets no preselected framework and update
   * keeps the default text.
   */
  @Nullable
  protected PhpTestCreateInfo getDefaultTestCreateInfo(@NotNull Project project) {
    return null;
  }

  @Nullable
  @Override
  protected PsiFile createFile(@NotNull Project project, @NotNull PhpCreateFileFromTemplateDataProvider dataProvider) {
    // Test methods are added only when a file was actually created and the provider is the dialog
    // built by the editor-aware getDataProvider.
    PsiFile createdTestClassFile = super.createFile(project, dataProvider);

    if (createdTestClassFile != null && dataProvider instanceof PhpNewTestDialog) {
      addTestMethods(project, (PhpNewTestDialog)dataProvider, createdTestClassFile);
    }

    return createdTestClassFile;
  }

  /**
   * This overload has no editor, so this action never builds a provider through it.
   */
  @Nullable
  @Override
  protected PhpCreateFileFromTemplateDataProvider getDataProvider(@NotNull Project project,
                                                                  @NotNull PsiDirectory directory,
                                                                  @Nullable PsiFile file) {
    return null;
  }

  /**
   * Does nothing when no members are selected or the created file contains no class. Otherwise it
   * performs all insertions inside one write command.
   */
  private static void addTestMethods(@NotNull Project project,
                                     @NotNull PhpNewTestDialog dataProvider,
                                     @NotNull PsiFile file) {
    Collection<PhpClassMember> members = dataProvider.getSelectedClassMembers();
    if (members.isEmpty()) {
      return;
    }

    PhpClass testClass = PsiTreeUtil.findChildOfType(file, PhpClass.class);
    if (testClass == null) {
      return;
    }

    WriteCommandAction.runWriteCommandAction(project, () -> {
      PhpTestCreateInfo testCreateInfo = dataProvider.getSelectedTestCreateInfo();

      // For each member, the selected framework renders the method text from the target class FQN
      // and the member name. The text is parsed into a Method and inserted together with its doc
      // comment.
      for (PhpClassMember member : members) {
        //noinspection ConstantConditions
        Method testMethod =
          PhpPsiElementFactory.createMethod(project,
                                            testCreateInfo
                                              .getTestMethodText(project, dataProvider.getTargetClassFqn(), member.getName()));
        PhpCodeEditUtil.insertClassMemberWithPhpDoc(testClass, testMethod, testMethod.getDocComment());
      }
    });
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);
    Presentation presentation = e.getPresentation();

    // Only a visible presentation is refined, so hidden states set by the base update stay
    // untouched.
    if (presentation.isVisible()) {
      PsiFile data = getFile(e.getDataContext());
      // The non-strict lookup accepts a class target directly and climbs from a method target to
      // its class.
      PhpClass aClass = PsiTreeUtil.getParentOfType(getTargetElement(data, e.getDataContext().getData(CommonDataKeys.EDITOR)),
                                                    PhpClass.class, false);
      if (aClass != null) {
        String name = aClass.getName();
        PhpTestCreateInfo defaultTestCreateInfo = getDefaultTestCreateInfo(aClass.getProject());
        if (defaultTestCreateInfo != null) {
          presentation.setText(defaultTestCreateInfo.getDefaultTestName(name));
        }
      }
    }
  }
}
