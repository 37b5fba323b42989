// Stand-in for the host platform's GlobalSearchScopeUtil: only the members this code base calls.
package com.intellij.psi.search;

public class GlobalSearchScopeUtil {
  public static GlobalSearchScope toGlobalSearchScope(SearchScope scope, com.intellij.openapi.project.Project project) {
    return scope instanceof GlobalSearchScope ? (GlobalSearchScope)scope : GlobalSearchScope.allScope(project);
  }
}
