// Stand-in for the host platform's plug-in loader: reads every META-INF/plugin.xml on the class path and
// creates the registered extensions, services and actions on demand.
package com.intellij.ide.plugins;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.*;

public final class PluginRegistry {
  private static final String[] CLASS_ATTRIBUTES =
    {"implementation", "implementationClass", "instance", "serviceImplementation", "factoryClass", "className", "class"};
  private static volatile PluginRegistry ourInstance;

  private final List<Registration> myRegistrations = new ArrayList<>();
  /** Declared points: qualified name to bean class name (null when the point lists instances). */
  private final Map<String, String> myBeanPoints = new HashMap<>();
  /** Declared points: qualified name to the type of their extensions (bean class or interface). */
  private final Map<String, String> myPointTypes = new HashMap<>();

  /** One registration of a descriptor: an extension, a service or an action. */
  public static final class Registration {
    public final String kind;
    public final String key;
    public final String className;
    public final Map<String, String> attributes;
    final boolean projectLevel;
    private final Map<Object, Object> myInstances = new HashMap<>();

    Registration(String kind, String key, String className, Map<String, String> attributes, boolean projectLevel) {
      this.kind = kind;
      this.key = key;
      this.className = className;
      this.attributes = attributes;
      this.projectLevel = projectLevel;
    }

    /** Creates (once per owner) the registered object: for a project-level registration the owner is the project. */
    public synchronized Object getInstance(@Nullable Project project) {
      Object owner = projectLevel && project != null ? project : this;
      Object instance = myInstances.get(owner);
      if (instance == null) {
        try {
          instance = create(project);
          myInstances.put(owner, instance);
          // a service starts with the state stored for it in the project, or for an application service in the IDE's options
          if (projectLevel && project != null) ComponentStoreImpl.initComponent(instance, project);
          if (kind.equals("applicationService")) ComponentStoreImpl.initComponent(instance, null);
        }
        catch (Exception e) {
          throw new IllegalStateException(className + ": " + e, e.getCause() != null ? e.getCause() : e);
        }
      }
      return instance;
    }

    private Object create(@Nullable Project project) throws ReflectiveOperationException {
      String beanClass = PluginRegistry.getInstance().myBeanPoints.get(kind);
      if (beanClass != null) {
        Object bean = newInstance(Class.forName(beanClass), project);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
          Field field = findField(bean.getClass(), attribute.getKey());
          // Only attributes named exactly like a String field are copied; the host also maps
          // annotated attribute names, converts booleans and numbers, and reads nested tags, so
          // here such fields keep their defaults.
          if (field != null && field.getType() == String.class) {
            field.setAccessible(true);
            field.set(bean, attribute.getValue());
          }
        }
        return bean;
      }
      return newInstance(Class.forName(className), project);
    }
  }

  @NotNull
  public static PluginRegistry getInstance() {
    PluginRegistry registry = ourInstance;
    if (registry == null) {
      synchronized (PluginRegistry.class) {
        if (ourInstance == null) ourInstance = load();
        registry = ourInstance;
      }
    }
    return registry;
  }

  /** The declared type of a point's extensions, or null for a point no descriptor declares. */
  @Nullable
  public Class<?> getPointType(@NotNull String pointName) {
    String type = myPointTypes.get(pointName);
    try {
      return type == null || type.isEmpty() ? null : Class.forName(type);
    }
    catch (ClassNotFoundException e) {
      return null;
    }
  }

  @NotNull
  public List<Registration> getRegistrations() {
    return Collections.unmodifiableList(myRegistrations);
  }

  @NotNull
  public List<Registration> getRegistrations(@NotNull String kind) {
    List<Registration> result = new ArrayList<>();
    for (Registration registration : myRegistrations) {
      if (registration.kind.equals(kind)) result.add(registration);
    }
    return result;
  }

  @Nullable
  public Registration findService(@NotNull String kind, @NotNull Class<?> serviceClass) {
    for (Registration registration : getRegistrations(kind)) {
      String key = registration.key != null ? registration.key : registration.className;
      if (serviceClass.getName().equals(key) || serviceClass.getName().equals(registration.className)) return registration;
    }
    return null;
  }

  /** Creates an object through its no-argument constructor, one that takes the project, or one that takes a host manager. */
  public static Object newInstance(@NotNull Class<?> aClass, @Nullable Project project) throws ReflectiveOperationException {
    Constructor<?> noArgs = null;
    for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
      Class<?>[] types = constructor.getParameterTypes();
      if (types.length == 1 && Project.class.isAssignableFrom(types[0]) && project != null) {
        constructor.setAccessible(true);
        return constructor.newInstance(project);
      }
      if (types.length == 0) noArgs = constructor;
    }
    if (noArgs == null) {
      // A host manager handed in, as the host's own getInstance(Project) serves it.
      for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
        Class<?>[] types = constructor.getParameterTypes();
        if (types.length != 1 || project == null) continue;
        try {
          Object manager = types[0].getMethod("getInstance", Project.class).invoke(null, project);
          if (types[0].isInstance(manager)) {
            constructor.setAccessible(true);
            return constructor.newInstance(manager);
          }
        }
        catch (NoSuchMethodException ignored) {
        }
      }
    }
    if (noArgs == null) throw new NoSuchMethodException(aClass.getName() + " has no constructor the host can call");
    noArgs.setAccessible(true);
    return noArgs.newInstance();
  }

  private static Field findField(Class<?> aClass, String name) {
    for (Class<?> c = aClass; c != null; c = c.getSuperclass()) {
      try {
        return c.getDeclaredField(name);
      }
      catch (NoSuchFieldException ignored) {
      }
    }
    return null;
  }

  private static PluginRegistry load() {
    PluginRegistry registry = new PluginRegistry();
    try {
      Enumeration<URL> descriptors = PluginRegistry.class.getClassLoader().getResources("META-INF/plugin.xml");
      while (descriptors.hasMoreElements()) {
        URL url = descriptors.nextElement();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(url.openStream()).getDocumentElement();
        registry.read(root);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the plug-in descriptors: " + e, e);
    }
    return registry;
  }

  private void read(Element root) {
    String pluginId = childText(root, "id");
    for (Element points : children(root, "extensionPoints")) {
      for (Element point : children(points, "extensionPoint")) {
        String name = point.getAttribute("qualifiedName");
        if (name.isEmpty()) name = pluginId + "." + point.getAttribute("name");
        myBeanPoints.put(name, point.getAttribute("beanClass").isEmpty() ? null : point.getAttribute("beanClass"));
        myPointTypes.put(name, point.getAttribute("beanClass").isEmpty() ? point.getAttribute("interface") : point.getAttribute("beanClass"));
      }
    }
    for (Element extensions : children(root, "extensions")) {
      String ns = extensions.getAttribute("defaultExtensionNs");
      for (Element extension : children(extensions, null)) {
        String tag = extension.getTagName();
        Map<String, String> attributes = attributes(extension);
        if (tag.equals("applicationService") || tag.equals("projectService")) {
          String key = attributes.getOrDefault("serviceInterface", attributes.get("serviceImplementation"));
          myRegistrations.add(new Registration(tag, key, attributes.get("serviceImplementation"), attributes, tag.equals("projectService")));
          continue;
        }
        String className = null;
        for (String attribute : CLASS_ATTRIBUTES) {
          if (attributes.containsKey(attribute)) {
            className = attributes.get(attribute);
            break;
          }
        }
        String key = attributes.getOrDefault("shortName", attributes.getOrDefault("id", attributes.getOrDefault("key", attributes.get("language"))));
        String kind = ns.isEmpty() ? tag : ns + "." + tag;
        // Every extension is registered with projectLevel false, so one instance serves all
        // projects, and a constructor that takes a project gets the one passed to the first
        // getInstance call; the host gives extensions of a project-area point one instance per
        // project.
        myRegistrations.add(new Registration(kind, key, className, attributes, false));
      }
    }
    for (Element actions : children(root, "actions")) {
      readActions(actions);
    }
  }

  private void readActions(Element parent) {
    for (Element action : children(parent, null)) {
      String tag = action.getTagName();
      if (!tag.equals("action") && !tag.equals("group")) continue;
      String className = action.getAttribute("class");
      if (className.isEmpty()) className = "com.intellij.openapi.actionSystem.DefaultActionGroup";
      myRegistrations.add(new Registration(tag, action.getAttribute("id"), className, attributes(action), false));
      if (tag.equals("group")) readActions(action);
    }
  }

  private static Map<String, String> attributes(Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    NamedNodeMap map = element.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      result.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
    }
    return result;
  }

  private static String childText(Element parent, String tag) {
    List<Element> found = children(parent, tag);
    return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
  }

  private static List<Element> children(Element parent, @Nullable String tag) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && (tag == null || ((Element)node).getTagName().equals(tag))) result.add((Element)node);
    }
    return result;
  }
}
