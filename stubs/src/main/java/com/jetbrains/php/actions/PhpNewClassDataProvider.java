// Stand-in for the PHP plug-in's PhpNewClassDataProvider: only the members this code base calls.
package com.jetbrains.php.actions;

import com.jetbrains.php.templates.PhpCreateFileFromTemplateDataProvider;

public interface PhpNewClassDataProvider extends PhpCreateFileFromTemplateDataProvider {
  String getClassName();

  String getNamespaceName();
}
