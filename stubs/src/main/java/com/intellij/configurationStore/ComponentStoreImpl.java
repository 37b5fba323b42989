// Stand-in for the host platform's settings store: a project service's @State is read from the project's folder,
// .idea/<storage file> (misc.xml when the @State names none), an application service's from
// <idea.config.path>/options/<storage file> (none when that property is unset), from the <component> element of its
// name; a storage file in a subfolder holds that element alone. A state that has changed since is written back into
// the first storage that isn't deprecated, as the host does when it closes a project. In a project's files
// $PROJECT_DIR$ stands for the project's folder.
package com.intellij.configurationStore;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComponentStoreImpl {
  private static final Logger LOG = Logger.getInstance(ComponentStoreImpl.class);
  private static final String PROJECT_DIR = "$PROJECT_DIR$";
  /** Each loaded component's state as it would be written, to tell whether it has changed since. */
  private static final Map<Object, String> ourLoaded = Collections.synchronizedMap(new IdentityHashMap<>());

  private ComponentStoreImpl() {
  }

  /**
   * Loads the component's stored state, when its files name it: the project's, or with no project the application's;
   * "$WORKSPACE_FILE$" is workspace.xml. A file that can't be read is logged and the component keeps its defaults.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void initComponent(@NotNull Object component, @Nullable Project project) throws Exception {
    State state = component.getClass().getAnnotation(State.class);
    File directory = directory(project);
    if (!(component instanceof PersistentStateComponent) || state == null || directory == null) return;
    for (File file : files(directory, state, true)) {
      if (!file.isFile()) continue;
      Element root;
      try {
        root = new SAXBuilder().build(file).getRootElement();
      }
      catch (JDOMException | IOException e) {
        LOG.warn("Cannot read " + file + ", " + state.name() + " keeps its defaults: " + e.getMessage());
        continue;
      }
      for (Object child : root.getName().equals("component") ? List.of(root) : root.getChildren("component")) {
        Element element = (Element)child;
        if (!state.name().equals(element.getAttributeValue("name"))) continue;
        if (project != null) macros(element, project.getBasePath(), false);
        PersistentStateComponent stateComponent = (PersistentStateComponent)component;
        Object current = stateComponent.getState();
        stateComponent.loadState(current == null || current instanceof Element ? element : XmlSerializer.deserialize(element, current.getClass()));
      }
    }
    ourLoaded.put(component, new XMLOutputter().outputString(componentElement(component, state)));
  }

  /** Writes the component's state into its storage file when it differs from the loaded one; an empty state drops the component. */
  public static void saveComponent(@NotNull Object component, @Nullable Project project) throws Exception {
    State state = component.getClass().getAnnotation(State.class);
    String loaded = ourLoaded.get(component);
    File directory = directory(project);
    if (loaded == null || directory == null) return;
    Element element = componentElement(component, state);
    String text = new XMLOutputter().outputString(element);
    if (loaded.equals(text)) return;
    if (project != null) macros(element, project.getBasePath(), true);
    File file = files(directory, state, false).get(0);
    Document document;
    if (!file.getParentFile().equals(directory)) {
      document = new Document(element);
    }
    else {
      document = file.isFile() ? new SAXBuilder().build(file) : new Document(project != null ? new Element("project").setAttribute("version", "4") : new Element("application"));
      Element root = document.getRootElement();
      int index = root.getContentSize();
      for (Object child : root.getChildren("component")) {
        if (state.name().equals(((Element)child).getAttributeValue("name"))) index = root.indexOf((Element)child);
      }
      if (index < root.getContentSize()) root.removeContent(index);
      if (element.getAttributes().size() > 1 || !element.getContent().isEmpty()) root.addContent(index, element);
    }
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).outputString(document).trim() + "\n");
    ourLoaded.put(component, text);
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

  /** Replaces $PROJECT_DIR$ in each attribute value and text by the project's folder, or (collapse) a path under that folder by it. */
  private static void macros(@NotNull Element element, @Nullable String projectDir, boolean collapse) {
    if (projectDir == null) return;
    for (Object attribute : element.getAttributes()) {
      ((Attribute)attribute).setValue(macro(((Attribute)attribute).getValue(), projectDir, collapse));
    }
    for (Object child : element.getContent()) {
      if (child instanceof Element) macros((Element)child, projectDir, collapse);
      if (child instanceof Text) ((Text)child).setText(macro(((Text)child).getText(), projectDir, collapse));
    }
  }

  @NotNull
  private static String macro(@NotNull String value, @NotNull String projectDir, boolean collapse) {
    if (!collapse) return value.replace(PROJECT_DIR, projectDir);
    return value.equals(projectDir) || value.startsWith(projectDir + "/") ? PROJECT_DIR + value.substring(projectDir.length()) : value;
  }

  /** Where the storage files are: the project's .idea/, or the application's options/ in the folder that idea.config.path names. */
  @Nullable
  private static File directory(@Nullable Project project) {
    if (project != null) return project.getBasePath() == null ? null : new File(project.getBasePath(), ".idea");
    String config = System.getProperty("idea.config.path");
    return config == null ? null : new File(config, "options");
  }

  @NotNull
  private static List<File> files(@NotNull File directory, @NotNull State state, boolean withDeprecated) {
    List<File> files = new ArrayList<>();
    for (Storage storage : state.storages()) {
      String name = storage.value().isEmpty() ? storage.file() : storage.value();
      if (withDeprecated || !storage.deprecated()) {
        files.add(new File(directory, name.equals(StoragePathMacros.WORKSPACE_FILE) ? "workspace.xml" : name));
      }
    }
    if (state.storages().length == 0) files.add(new File(directory, "misc.xml"));
    return files;
  }
}
