package com.jetbrains.php.templates;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.jetbrains.php.lang.PhpFileType;

import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PHP files made from the file templates.
 */
public final class PhpFileTemplateUtil {
  private PhpFileTemplateUtil() {
  }

  /**
   * A PHP file of the name holding the internal template filled with the properties, to be added to the directory;
   * null when there is no such template or its text makes no file.
   */
  @Nullable
  public static PsiFile createPhpFileFromInternalTemplate(@NotNull Project project,
                                                          @NotNull PsiDirectory directory,
                                                          @NotNull String templateName,
                                                          @NotNull Properties properties,
                                                          @NotNull String fileName) throws IOException {
    FileTemplate template = FileTemplateManager.getInstance(project).findInternalTemplate(templateName);
    return template == null ? null : PsiFileFactory.getInstance(project)
      .createFileFromText(fileName, PhpFileType.INSTANCE, template.getText(properties), System.currentTimeMillis(), false);
  }
}
