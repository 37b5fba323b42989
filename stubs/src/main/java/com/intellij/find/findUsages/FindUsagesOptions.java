// Stand-in for the host platform's FindUsagesOptions: only the members this code base calls.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

public class FindUsagesOptions {
  public SearchScope searchScope;
  public boolean isSearchForTextOccurrences = true;

  public FindUsagesOptions(Project project) {
    searchScope = GlobalSearchScope.allScope(project);
  }
}
