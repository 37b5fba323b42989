// Stand-in for the PHP plug-in's PhpFileTemplateUtil: only the members this code base calls.
package com.jetbrains.php.templates;

public class PhpFileTemplateUtil {
  /** The file the internal template gives with the properties: the stand-in host has no templates. */
  @org.jetbrains.annotations.Nullable
  public static com.intellij.psi.PsiFile createPhpFileFromInternalTemplate(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                                                          @org.jetbrains.annotations.NotNull com.intellij.psi.PsiDirectory directory,
                                                                          @org.jetbrains.annotations.NotNull String templateName,
                                                                          @org.jetbrains.annotations.NotNull java.util.Properties properties,
                                                                          @org.jetbrains.annotations.NotNull String fileName)
    throws java.io.IOException, com.jetbrains.php.lang.intentions.generators.PhpInvalidTemplateException {
    return null;
  }
}
