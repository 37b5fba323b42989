// Stand-in for the host platform's settings store: a project service's @State is read from the project's folder,
// .idea/<storage file> (misc.xml when the @State names none), from the <component> element of its name. A state that
// has changed since is written back into the first storage that isn't deprecated, as the host does when it closes a
// project.
package com.intellij.configurationStore;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

public final class ComponentStoreImpl {
  /** Each loaded component's state as it would be written, to tell whether it has changed since. */
  private static final Map<Object, String> ourLoaded = Collections.synchronizedMap(new IdentityHashMap<>());

  private ComponentStoreImpl() {
  }

  /** Loads the component's stored state, when its files name it; "$WORKSPACE_FILE$" is .idea/workspace.xml. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void initComponent(@NotNull Object component, @NotNull Project project) throws Exception {
    State state = component.getClass().getAnnotation(State.class);
    if (!(component instanceof PersistentStateComponent) || state == null || project.getBasePath() == null) return;
    for (File file : files(project, state, true)) {
      if (!file.isFile()) continue;
      for (Object child : new SAXBuilder().build(file).getRootElement().getChildren("component")) {
        Element element = (Element)child;
        if (!state.name().equals(element.getAttributeValue("name"))) continue;
        PersistentStateComponent stateComponent = (PersistentStateComponent)component;
        Object current = stateComponent.getState();
        stateComponent.loadState(current == null || current instanceof Element ? element : XmlSerializer.deserialize(element, current.getClass()));
      }
    }
    ourLoaded.put(component, new XMLOutputter().outputString(componentElement(component, state)));
  }

  /** Writes the component's state into its storage file when it differs from the loaded one; an empty state drops the component. */
  public static void saveComponent(@NotNull Object component, @NotNull Project project) throws Exception {
    State state = component.getClass().getAnnotation(State.class);
    String loaded = ourLoaded.get(component);
    if (loaded == null) return;
    Element element = componentElement(component, state);
    if (loaded.equals(new XMLOutputter().outputString(element))) return;
    File file = files(project, state, false).get(0);
    Document document = file.isFile() ? new SAXBuilder().build(file) : new Document(new Element("project").setAttribute("version", "4"));
    Element root = document.getRootElement();
    int index = root.getContentSize();
    for (Object child : root.getChildren("component")) {
      if (state.name().equals(((Element)child).getAttributeValue("name"))) index = root.indexOf((Element)child);
    }
    if (index < root.getContentSize()) root.removeContent(index);
    if (element.getAttributes().size() > 1 || !element.getContent().isEmpty()) root.addContent(index, element);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).outputString(document).trim() + "\n");
    ourLoaded.put(component, new XMLOutputter().outputString(element));
  }

  /** The component's state as its <component> element: an element state's attributes and content, or the bean's non-default values. */
  @NotNull
  private static Element componentElement(@NotNull Object component, @NotNull State state) {
    Object value = ((PersistentStateComponent<?>)component).getState();
    Element result = new Element("component").setAttribute("name", state.name());
    if (value == null) return result;
    Element element = value instanceof Element ? (Element)((Element)value).clone() : XmlSerializer.serialize(value, new SkipDefaultsSerializationFilter());
    for (Object attribute : element.getAttributes()) {
      if (!"name".equals(((Attribute)attribute).getName())) result.setAttribute(((Attribute)attribute).getName(), ((Attribute)attribute).getValue());
    }
    return result.addContent(element.removeContent());
  }

  @NotNull
  private static List<File> files(@NotNull Project project, @NotNull State state, boolean withDeprecated) {
    List<File> files = new ArrayList<>();
    for (Storage storage : state.storages()) {
      String name = storage.value().isEmpty() ? storage.file() : storage.value();
      if (withDeprecated || !storage.deprecated()) {
        files.add(new File(project.getBasePath(), ".idea/" + (name.equals(StoragePathMacros.WORKSPACE_FILE) ? "workspace.xml" : name)));
      }
    }
    if (state.storages().length == 0) files.add(new File(project.getBasePath(), ".idea/misc.xml"));
    return files;
  }
}
