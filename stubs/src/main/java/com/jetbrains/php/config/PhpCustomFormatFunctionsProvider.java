// Stand-in for the PHP plug-in's PhpCustomFormatFunctionsProvider: only the members this code base calls.
package com.jetbrains.php.config;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

public interface PhpCustomFormatFunctionsProvider {
  List<PhpCustomFormatFunctionsProvider> PROVIDERS =
    ExtensionPointName.<PhpCustomFormatFunctionsProvider>create("com.jetbrains.php.customFormatFunctionsProvider").getExtensionList();

  Collection<PhpCustomFormatFunction> getCustomFormatFunctions(Project project);
}
