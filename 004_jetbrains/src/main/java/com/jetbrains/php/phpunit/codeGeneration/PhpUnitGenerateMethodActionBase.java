/*
 * Lets subclasses generate a method in a test class. actionPerformed finds the class around the
 * caret, renders the subclass's code template with the subclass's properties, and has the subclass
 * turn the rendered text into segments of a live template before starting it in the editor.
 * Subclasses supply the template name, the properties and the segment filling; this class does the
 * lookup, the error handling and the start.
 */
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Generates a method of the PHPUnit test class at the editor's caret: the file template named by the action, filled
 * with the class's properties, is started as a live template in the editor.
 */
public abstract class PhpUnitGenerateMethodActionBase extends AnAction {
  private static final Logger LOG = Logger.getInstance(PhpUnitGenerateMethodActionBase.class);

  @NotNull
  protected abstract String getTemplateName();

  @NotNull
  protected abstract Properties getProperties(PhpClass testClass);

  protected abstract void fillVariablesSegments(@NotNull String methodText, @NotNull Template methodTemplate);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    // Without a project, editor or file in the event's data, the action does nothing.
    if (project == null || editor == null || file == null) return;
    // findElementAt can give null, for example past the end of the file; getParentOfType then
    // yields null, and the action stops at the next check.
    PhpClass testClass = PsiTreeUtil.getParentOfType(file.findElementAt(editor.getCaretModel().getOffset()), PhpClass.class);
    FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(getTemplateName());
    if (testClass == null || fileTemplate == null) return;
    String methodText;
    try {
      // A rendering failure is only logged as a warning, and the action ends without touching the
      // editor.
      methodText = fileTemplate.getText(getProperties(testClass));
    }
    catch (IOException ex) {
      LOG.warn(ex.getMessage());
      return;
    }
    TemplateManager templateManager = TemplateManager.getInstance(project);
    // The template starts empty. fillVariablesSegments adds the method text and its variables, so
    // it must run before startTemplate.
    Template template = templateManager.createTemplate("", "");
    fillVariablesSegments(methodText, template);
    templateManager.startTemplate(editor, template, null);
  }
}
