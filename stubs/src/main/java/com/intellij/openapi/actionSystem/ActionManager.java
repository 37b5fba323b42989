// Stand-in for the host platform's ActionManager: actions and groups are served from the plug-in descriptors by id.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();

  @NotNull
  public static ActionManager getInstance() {
    return ourInstance;
  }

  @Nullable
  public AnAction getAction(@NotNull String id) {
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations()) {
      if ((registration.kind.equals("action") || registration.kind.equals("group")) && id.equals(registration.key)) {
        AnAction action = (AnAction)registration.getInstance(null);
        // the descriptor's text is the action's, unless the action gave itself one
        if (action.getTemplatePresentation().getText() == null) action.getTemplatePresentation().setText(registration.attributes.get("text"));
        return action;
      }
    }
    return null;
  }

  /** Menus are not filled here: the popup is empty. */
  @NotNull
  public ActionPopupMenu createActionPopupMenu(@NotNull String place, @NotNull ActionGroup group) {
    return new ActionPopupMenu();
  }

  /** The id the action is registered under, or null. */
  @Nullable
  public String getId(@NotNull AnAction action) {
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations()) {
      if ((registration.kind.equals("action") || registration.kind.equals("group")) && registration.getInstance(null) == action) {
        return registration.key;
      }
    }
    return null;
  }

  /** Toolbars are not drawn here: the toolbar's component is an empty panel. */
  @NotNull
  public ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
    javax.swing.JPanel component = new javax.swing.JPanel();
    return new ActionToolbar() {
      @Override
      public javax.swing.JComponent getComponent() {
        return component;
      }

      @Override
      public void setTargetComponent(javax.swing.JComponent target) {
      }
    };
  }
}
