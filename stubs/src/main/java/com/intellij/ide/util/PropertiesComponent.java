// Stand-in for the host platform's PropertiesComponent: only the members this code base calls.
package com.intellij.ide.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.WeakHashMap;
import java.util.Map;
import com.intellij.openapi.project.Project;
public class PropertiesComponent {
  private static final Map<Project, PropertiesComponent> ourProjectInstances = new WeakHashMap<>();
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  /** The project's own name/value store; kept in memory here. */
  public static synchronized PropertiesComponent getInstance(Project project) {
    return ourProjectInstances.computeIfAbsent(project, p -> new PropertiesComponent());
  }

  public String getValue(String name) {
    return myValues.get(name);
  }

  public void setValue(String name, String value) {
    if (value == null) myValues.remove(name);
    else myValues.put(name, value);
  }
}
