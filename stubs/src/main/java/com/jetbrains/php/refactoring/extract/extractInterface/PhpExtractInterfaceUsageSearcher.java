// Stand-in for the PHP plug-in's PhpExtractInterfaceUsageSearcher: only the members this code base calls.
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.psi.elements.PhpClass;

public class PhpExtractInterfaceUsageSearcher {
  public PhpExtractInterfaceUsageSearcher(Project project, PhpClass phpClass) {
  }

  public UsageInfo[] findUsages() {
    return UsageInfo.EMPTY_ARRAY;
  }

  public UsageInfo[] findUsages(SearchScope scope) {
    return UsageInfo.EMPTY_ARRAY;
  }
}
