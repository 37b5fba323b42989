// Stand-in for the host platform's InspectionProfileImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;
import com.intellij.util.xmlb.XmlSerializer;
import java.util.Objects;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's inspection profile: every registered inspection with its own default settings, and the tools turned
 * on or off or given other settings, which it writes and reads in the host's profile layout.
 */
public class InspectionProfileImpl implements com.intellij.codeInspection.InspectionProfile {
  private final java.util.Map<String, Boolean> myEnabled = new java.util.HashMap<>();
  private final java.util.Set<String> myChanged = new java.util.TreeSet<>();
  private final java.util.Map<String, HighlightDisplayLevel> myLevels = new java.util.HashMap<>();

  @Nullable
  public InspectionProfileEntry getUnwrappedTool(@NotNull String shortName, @Nullable PsiElement element) {
    PluginRegistry.Registration registration = findRegistration(shortName);
    Object tool = registration == null ? null : registration.getInstance(ProjectManager.getInstance().getDefaultProject());
    return tool instanceof InspectionProfileEntry ? (InspectionProfileEntry)tool : null;
  }

  /**
   * The element is ignored in this stub, so scoped settings never apply, unlike the platform,
   * where a tool can be enabled only in some scopes.
   */
  public boolean isToolEnabled(@Nullable HighlightDisplayKey key, @Nullable PsiElement element) {
    InspectionProfileEntry tool = key == null ? null : getUnwrappedTool(key.getID(), element);
    if (tool == null) return false;
    Boolean enabled = myEnabled.get(key.getID());
    if (enabled != null) return enabled;
    PluginRegistry.Registration registration = findRegistration(key.getID());
    return tool.isEnabledByDefault() || registration != null && "true".equals(registration.attributes.get("enabledByDefault"));
  }

  @Nullable
  private static PluginRegistry.Registration findRegistration(@NotNull String shortName) {
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations()) {
      if ((registration.kind.equals("com.intellij.localInspection") || registration.kind.equals("com.intellij.globalInspection")) &&
          Objects.equals(registration.key, shortName)) {
        return registration;
      }
    }
    return null;
  }

  /** The registered local inspection of that short name, wrapped, or null. */
  @Nullable
  public InspectionToolWrapper<?> getInspectionTool(@NotNull String shortName, @Nullable PsiElement element) {
    // Only local tools are wrapped in this stub; a registered global tool gives null, while the
    // platform returns a wrapper for global tools too.
    InspectionProfileEntry tool = getUnwrappedTool(shortName, element);
    return tool instanceof com.intellij.codeInspection.LocalInspectionTool
           ? new LocalInspectionToolWrapper((com.intellij.codeInspection.LocalInspectionTool)tool) : null;
  }

  public void setToolEnabled(@NotNull String shortName, boolean enabled) {
    myEnabled.put(shortName, enabled);
  }

  public void enableTool(@NotNull String shortName, @Nullable com.intellij.openapi.project.Project project) {
    setToolEnabled(shortName, true);
  }

  /** Hands the registered tool of the key's name to the consumer, which changes its settings. */
  @SuppressWarnings("unchecked")
  public void modifyToolSettings(@NotNull com.intellij.openapi.util.Key<?> shortNameKey, @NotNull PsiElement element,
                                 @NotNull com.intellij.util.Consumer<?> consumer) {
    InspectionProfileEntry tool = getUnwrappedTool(shortNameKey.toString(), element);
    if (tool != null) ((com.intellij.util.Consumer<Object>)consumer).consume(tool);
    myChanged.add(shortNameKey.toString());
  }

  /** Each tool turned on or off or changed, as {@code <inspection_tool class enabled level>} with its non-default options. */
  @NotNull
  public Element writeProfile() {
    // The profile name is always written as Project Default in this stub, whereas the platform
    // writes the profile's own name.
    Element profile = new Element("profile").setAttribute("version", "1.0")
      .addContent(new Element("option").setAttribute("name", "myName").setAttribute("value", "Project Default"));
    java.util.Set<String> names = new java.util.TreeSet<>(myChanged);
    names.addAll(myEnabled.keySet());
    for (String name : names) {
      InspectionProfileEntry tool = getUnwrappedTool(name, null);
      if (tool == null) continue;
      HighlightDisplayKey key = HighlightDisplayKey.find(name);
      Element element = new Element("inspection_tool").setAttribute("class", name)
        .setAttribute("enabled", String.valueOf(isToolEnabled(key, null))).setAttribute("level", getErrorLevel(key, null).getName());
      XmlSerializer.serializeInto(tool, element, new SkipDefaultsSerializationFilter());
      profile.addContent(element);
    }
    return profile;
  }

  /** Takes each stored tool's state, level and options. */
  public void readProfile(@NotNull Element profile) {
    for (Object child : profile.getChildren("inspection_tool")) {
      Element element = (Element)child;
      String name = element.getAttributeValue("class");
      InspectionProfileEntry tool = name == null ? null : getUnwrappedTool(name, null);
      if (tool == null) continue;
      if (element.getAttributeValue("enabled") != null) setToolEnabled(name, Boolean.parseBoolean(element.getAttributeValue("enabled")));
      HighlightDisplayLevel level = HighlightDisplayLevel.find(element.getAttributeValue("level"));
      if (level != null) myLevels.put(name, level);
      XmlSerializer.deserializeInto(tool, element);
      myChanged.add(name);
    }
  }

  @NotNull
  public HighlightDisplayLevel getErrorLevel(@Nullable HighlightDisplayKey key, @Nullable PsiElement element) {
    if (key != null && myLevels.containsKey(key.getID())) return myLevels.get(key.getID());
    PluginRegistry.Registration registration = key == null ? null : findRegistration(key.getID());
    HighlightDisplayLevel level = registration == null ? null : HighlightDisplayLevel.find(registration.attributes.get("level"));
    if (level != null) return level;
    return HighlightDisplayLevel.WARNING;
  }
}
