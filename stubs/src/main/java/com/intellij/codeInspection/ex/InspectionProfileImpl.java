// Stand-in for the host platform's InspectionProfileImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project's inspection profile: every registered inspection with its own default settings. */
public class InspectionProfileImpl implements com.intellij.codeInspection.InspectionProfile {
  private final java.util.Map<String, Boolean> myEnabled = new java.util.HashMap<>();

  @Nullable
  public InspectionProfileEntry getUnwrappedTool(@NotNull String shortName, @Nullable PsiElement element) {
    PluginRegistry.Registration registration = findRegistration(shortName);
    Object tool = registration == null ? null : registration.getInstance(ProjectManager.getInstance().getDefaultProject());
    return tool instanceof InspectionProfileEntry ? (InspectionProfileEntry)tool : null;
  }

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
  }

  @NotNull
  public HighlightDisplayLevel getErrorLevel(@Nullable HighlightDisplayKey key, @Nullable PsiElement element) {
    PluginRegistry.Registration registration = key == null ? null : findRegistration(key.getID());
    HighlightDisplayLevel level = registration == null ? null : HighlightDisplayLevel.find(registration.attributes.get("level"));
    if (level != null) return level;
    return HighlightDisplayLevel.WARNING;
  }
}
