// Stand-in for the host platform's InspectionProjectProfileManager: only the members this code base calls.
package com.intellij.profile.codeInspection;

public class InspectionProjectProfileManager extends InspectionProfileManager {
  public static InspectionProjectProfileManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    InspectionProjectProfileManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new InspectionProjectProfileManager();
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  private static final com.intellij.openapi.util.Key<InspectionProjectProfileManager> KEY =
    com.intellij.openapi.util.Key.create("InspectionProjectProfileManager");
}
