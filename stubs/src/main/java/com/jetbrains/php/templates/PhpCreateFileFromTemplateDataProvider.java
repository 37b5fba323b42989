// Stand-in for the PHP plug-in's PhpCreateFileFromTemplateDataProvider: only the members this code base calls.
package com.jetbrains.php.templates;

import com.intellij.psi.PsiDirectory;

import java.util.Properties;

public interface PhpCreateFileFromTemplateDataProvider {
  PsiDirectory getBaseDirectory();

  String getFilePath();

  String getTemplateName();

  Properties getProperties(PsiDirectory directory);
}
