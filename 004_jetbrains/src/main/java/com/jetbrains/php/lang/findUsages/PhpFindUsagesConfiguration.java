/*
 * Keeps one set of find-usages options for PHP elements, created with the project, and reached
 * through getInstance, which asks the ServiceManager for the project's service of this class.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

/**
 * The project's general find-usages options for PHP elements.
 */
public class PhpFindUsagesConfiguration {
  private final FindUsagesOptions myFindUsagesOptions;

  public PhpFindUsagesConfiguration(Project project) {
    myFindUsagesOptions = new FindUsagesOptions(project);
  }

  public static PhpFindUsagesConfiguration getInstance(Project project) {
    return ServiceManager.getService(project, PhpFindUsagesConfiguration.class);
  }

  /**
   * Ignores the data context and returns the one shared object, so a change made through it is
   * seen by every later caller.
   */
  public FindUsagesOptions getFindUsagesOptions(DataContext dataContext) {
    return myFindUsagesOptions;
  }
}
