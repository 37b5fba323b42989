// Stand-in for the host platform's settings store: a project service's @State is read from the project's folder,
// .idea/<storage file>, from the <component> element of its name. Nothing is written back.
package com.intellij.configurationStore;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;

public final class ComponentStoreImpl {
  private ComponentStoreImpl() {
  }

  /** Loads the component's stored state, when its file names it; "$WORKSPACE_FILE$" is .idea/workspace.xml. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void initComponent(@NotNull Object component, @NotNull Project project) throws Exception {
    State state = component.getClass().getAnnotation(State.class);
    if (!(component instanceof PersistentStateComponent) || state == null || project.getBasePath() == null) return;
    for (Storage storage : state.storages()) {
      String name = storage.value().isEmpty() ? storage.file() : storage.value();
      File file = new File(project.getBasePath(), ".idea/" + (name.equals("$WORKSPACE_FILE$") ? "workspace.xml" : name));
      if (!file.isFile()) continue;
      for (Object child : new SAXBuilder().build(file).getRootElement().getChildren("component")) {
        Element element = (Element)child;
        if (!state.name().equals(element.getAttributeValue("name"))) continue;
        PersistentStateComponent stateComponent = (PersistentStateComponent)component;
        Object current = stateComponent.getState();
        stateComponent.loadState(current == null || current instanceof Element ? element : XmlSerializer.deserialize(element, current.getClass()));
      }
    }
  }
}
