// Stand-in for the host platform's InspectionProjectProfileManager: only the members this code base calls. A project's
// profile is kept in .idea/inspectionProfiles/Project_Default.xml, whose root is this component's element holding the
// <profile>, as the host writes it; it is loaded when the project first asks for it.
package com.intellij.profile.codeInspection;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

@State(name = "InspectionProjectProfileManager", storages = @Storage("inspectionProfiles/Project_Default.xml"))
public class InspectionProjectProfileManager extends InspectionProfileManager implements PersistentStateComponent<Element> {
  private static final Key<InspectionProjectProfileManager> KEY = Key.create("InspectionProjectProfileManager");

  public static InspectionProjectProfileManager getInstance(@NotNull Project project) {
    InspectionProjectProfileManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new InspectionProjectProfileManager();
      project.putUserData(KEY, manager);
      try {
        ComponentStoreImpl.initComponent(manager, project);
      }
      catch (Exception e) {
        Logger.getInstance(InspectionProjectProfileManager.class).warn("Cannot read the inspection profile: " + e);
      }
    }
    return manager;
  }

  @Override
  public Element getState() {
    return new Element("state").addContent(getCurrentProfile().writeProfile());
  }

  @Override
  public void loadState(@NotNull Element state) {
    Element profile = state.getChild("profile");
    if (profile != null) getCurrentProfile().readProfile(profile);
  }
}
