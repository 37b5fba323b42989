// Stand-in for the host platform's InspectionProfileManager: only the members this code base calls.
package com.intellij.profile.codeInspection;

import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The application's inspection profile; a project's is served by InspectionProjectProfileManager. */
public class InspectionProfileManager {
  private static final InspectionProfileManager ourInstance = new InspectionProfileManager();
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl();

  public static InspectionProfileManager getInstance() {
    return ourInstance;
  }

  public static InspectionProfileManager getInstance(@NotNull Project project) {
    return InspectionProjectProfileManager.getInstance(project);
  }

  @NotNull
  public InspectionProfileImpl getCurrentProfile() {
    return myProfile;
  }

  @NotNull
  public SeverityRegistrar getSeverityRegistrar() {
    return SeverityRegistrar.getSeverityRegistrar(null);
  }
}
