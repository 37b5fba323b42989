/*
 * Shows the framework command-line console either as a floating popup editor or inside a tool
 * window, depending on a global setting read from FrameworkDataService. The user action and the
 * all-projects refresh both go through applyConsoleSettings. That method first takes the text out
 * of any open popup, then disposes that popup, then builds or updates the view for the current
 * mode. The current popup is kept as project user data so that later calls can read its text and
 * dispose it. The popup's pin button switches the setting to tool-window mode and calls
 * applyConsoleSettings again with the popup's text.
 */
package com.jetbrains.php.framework;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.InplaceButton;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.ui.FrameworkToolWindowComponent;
import com.jetbrains.php.framework.ui.FrameworkUiUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FrameworkRunConsoleAction extends AnAction implements DumbAware {
  private static final Logger LOG = Logger.getInstance(FrameworkRunConsoleAction.class);
  /**
   * Key under which the popup's size and position are remembered per project through
   * setDimensionServiceKey.
   */
  @NonNls private static final String DIMENSION_KEY = "FrameworkRunConsoleActionPopup";
  /**
   * Ties the popup's editor document to its popup, so code holding only the document can reach the
   * popup.
   */
  public static final Key<JBPopup> FRAMEWORK_COMMAND_POPUP_IN_DOCUMENT_KEY = Key.create("FRAMEWORK_COMMAND_POPUP_IN_DOCUMENT_KEY");
  /**
   * Holds the current popup of a project; it is set when a popup is created and cleared by
   * disposeOldPopup.
   */
  private static final Key<JBPopup> FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY = Key.create("FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY");

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);
    // Disabled for a missing or default project, which lets actionPerformed assert that a project
    // is present.
    e.getPresentation().setEnabled(project != null && !project.isDefault());
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent event) {
    final Project project = event.getData(CommonDataKeys.PROJECT);
    LOG.assertTrue(project != null);
    // Forces the console to show and selects its text, so typing replaces the previous command.
    applyConsoleSettings(project, null, true, true);
  }

  public static void applyConsoleSettingsToAllProjects() {
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      // With forceConsoleVisibility false, no popup is created and no tool window is registered;
      // the call disposes any open popup and updates an existing tool window's field to match the
      // current mode.
      applyConsoleSettings(project, null, false, false);
    }
  }

  public static void applyConsoleSettings(@NotNull final Project project, @Nullable String consoleText, boolean forceConsoleVisibility, boolean selectAll) {
    // When no text is passed, the text in the still-open popup is carried over; the popup keeps
    // its EditorTextField as user data through addUserData, keyed by class.
    if (consoleText == null) {
      final JBPopup oldPopup = project.getUserData(FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY);
      if (oldPopup != null && !oldPopup.isDisposed()) {
        final EditorTextField textField = oldPopup.getUserData(EditorTextField.class);
        if (textField != null) {
          consoleText = StringUtil.notNullize(textField.getText());
        }
      }
    }

    // Must run after the text is read, because the read only works on a popup that is not yet
    // disposed.
    disposeOldPopup(project);
    if (!FrameworkDataService.isConsoleInToolWindow()) {
      if (forceConsoleVisibility) {
        final EditorTextField textComponent = FrameworkUiUtils
          .createEditorField(project, FrameworkCommandHistoryList.getInstance(project));
        Dimension preferredSize = textComponent.getPreferredSize();
        // Width is fixed at 300 and the preferred height is kept; setting it as the minimum too
        // stops the popup from shrinking narrower.
        preferredSize.width = 300;
        textComponent.setPreferredSize(preferredSize);
        textComponent.setMinimumSize(preferredSize);
        if (consoleText != null) {
          textComponent.setText(consoleText);
        }
        if (selectAll) {
          textComponent.selectAll();
          Editor editor = textComponent.getEditor();
          if (editor != null) {
            // With selectAll, all text is selected and the caret goes to the end, for example
            // offset 4 for the text "list".
            editor.getCaretModel().moveToOffset(StringUtil.notNullize(textComponent.getText()).length());
          }
        }
        ComponentPopupBuilder builder = JBPopupFactory.getInstance().createComponentPopupBuilder(textComponent, textComponent);
        final JBPopup popup = builder
          .setCancelOnClickOutside(false)
          .setBelongsToGlobalPopupStack(false).setRequestFocus(true).setResizable(true)
          .setMovable(true).setDimensionServiceKey(project, DIMENSION_KEY, true)
          .setCommandButton(new InplaceButton(FrameworkBundle.message("framework.console.fix.button.tip"), AllIcons.Actions.MoveTo2,
                                              new ActionListener() {
                                                @Override
                                                public void actionPerformed(ActionEvent e) {
                                                  // The setting is changed before the call, so
                                                  // applyConsoleSettings takes the tool-window branch;
                                                  // it also disposes this popup, since this is the one
                                                  // stored in the project.
                                                  FrameworkDataService.setConsoleInToolWindow(true);
                                                  final String oldText = textComponent.getText();
                                                  applyConsoleSettings(project, StringUtil.notNullize(oldText), true, false);
                                                }
                                              }))
          .setTitle(FrameworkBundle.message("framework.commands.form.messages.title.command.line.tools"))
          .addUserData(textComponent).createPopup();

        textComponent.getDocument().putUserData(FRAMEWORK_COMMAND_POPUP_IN_DOCUMENT_KEY, popup);
        project.putUserData(FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY, popup);
        // Registering the popup with the project disposes it when the project closes.
        Disposer.register(project, popup);
        popup.showCenteredInCurrentWindow(project);
      }
      // In popup mode the tool window's own text field is hidden; if no tool window is registered,
      // nothing more happens.
      ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
      if (toolWindow == null) {
        return;
      }
      FrameworkToolWindowComponent toolWindowComponent = FrameworkToolWindowComponent.getToolWindowComponent(toolWindow.getContentManager());
      toolWindowComponent.setTextFieldVisible(false);
    }
    else {
      ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
      if (toolWindow == null) {
        // The tool window is registered only when a forced show asks for it; an unforced refresh
        // with no tool window stops here.
        if (forceConsoleVisibility) {
          toolWindow = FrameworkUiUtils.getOrRegisterToolWindow(project);
        }
        else {
          return;
        }
      }
      FrameworkToolWindowComponent toolWindowComponent = FrameworkToolWindowComponent.getToolWindowComponent(toolWindow.getContentManager());
      toolWindowComponent.setTextFieldVisible(true);
      if (consoleText != null) {
        toolWindowComponent.setText(consoleText);
      }
      if (selectAll) {
        toolWindowComponent.selectAllAndMoveCaret();
      }
      // Focus goes to the editor only after activation finishes, through the callback.
      toolWindow.activate(() -> toolWindowComponent.requestFocusInEditor(project), true);
    }
  }

  private static void disposeOldPopup(Project project) {
    JBPopup oldPopup = project.getUserData(FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY);
    if (oldPopup != null) {
      if (!oldPopup.isDisposed()) {
        Disposer.dispose(oldPopup);
      }
      project.putUserData(FRAMEWORK_COMMAND_POPUP_IN_PROJECT_KEY, null);
    }
  }

  /**
   * Clears input for whichever mode is set; in popup mode this means disposing the popup and
   * dropping it from the project.
   */
  public static void clearInputEditorCache(Project project) {
    if (FrameworkDataService.isConsoleInToolWindow()) {
      ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
      if (toolWindow == null) {
        return;
      }
      FrameworkToolWindowComponent toolWindowComponent = FrameworkToolWindowComponent.getToolWindowComponent(toolWindow.getContentManager());
      toolWindowComponent.cleaEditorCache();
    }
    else {
      disposeOldPopup(project);
    }
  }
}
