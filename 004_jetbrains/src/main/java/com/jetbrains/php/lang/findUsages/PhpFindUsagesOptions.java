package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.project.Project;

/**
 * Find-usages options for methods: adds whether methods overriding the searched one are searched too.
 */
public class PhpFindUsagesOptions extends FindUsagesOptions {
  public boolean isIncludeChildMethods = true;

  public PhpFindUsagesOptions(Project project) {
    super(project);
  }
}
