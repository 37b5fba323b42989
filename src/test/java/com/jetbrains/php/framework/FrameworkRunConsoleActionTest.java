/*
 * Drives the Run Command action in tool-window mode and inspects the resulting Swing tree. A
 * depth-first search finds components by type. A shared helper turns tool-window mode on, fires
 * the registered action with a data context that answers only the project, and returns the tool
 * window's framework component. One test checks the command field's history listener and console
 * printing. The other clicks the mode button to move the typed command into a popup and back; its
 * popup half needs a display.
 */
package com.jetbrains.php.framework;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.InplaceButton;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.ui.FrameworkConsoleViewImpl;
import com.jetbrains.php.framework.ui.FrameworkToolWindowComponent;
import com.jetbrains.php.framework.ui.FrameworkUiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

public class FrameworkRunConsoleActionTest {
  /**
   * Pre-order, depth-first search: returns the first component of the type, the root included, or
   * null; only Containers are descended into.
   */
  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (!(component instanceof Container)) return null;
    for (Component child : ((Container)component).getComponents()) {
      T found = find(child, type);
      if (found != null) return found;
    }
    return null;
  }

  private static FrameworkToolWindowComponent runInToolWindowMode(Project project) {
    // The mode is a global setting, so it is set before the action runs to make the command open
    // in the tool window rather than the popup.
    FrameworkDataService.setConsoleInToolWindow(true);
    AnAction action = ActionManager.getInstance().getAction("FrameworkRunConsoleAction");
    assertEquals("Run Command...", action.getTemplatePresentation().getText());
    // The data context answers PROJECT and null for every other key, so the action has to work
    // from the project alone.
    action.actionPerformed(AnActionEvent.createFromDataContext("MainMenu", null, id -> CommonDataKeys.PROJECT.is(id) ? project : null));
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
    return FrameworkToolWindowComponent.getToolWindowComponent(toolWindow.getContentManager());
  }

  @Test
  public void inToolWindowModeTheActionRegistersTheConsoleWithItsCommandFieldAndItsConsolePrints() throws Exception {
    // Seeds the stored command history with two entries before the action opens the console.
    Project project = SettingsProjects.open("commandlinetools.xml", "<component name=\"FrameworkCommandHistoryList\"><option name=\"commands\">" +
                                                                    "<list><Command frameworkName=\"Symfony\"/><Command frameworkName=\"Composer\"/>" +
                                                                    "</list></option></component>");
    FrameworkToolWindowComponent component = runInToolWindowMode(project);
    Editor editor = find(component, EditorTextField.class).getEditor();
    // The history listener must be stored in the editor's user data and also attached to its
    // content component, the one that receives key events.
    FrameworkHistoryKeyListener listener = editor.getUserData(FrameworkHistoryKeyListener.HISTORY_LISTENER_KEY);
    assertTrue(Arrays.asList(editor.getContentComponent().getKeyListeners()).contains(listener));

    // The console has to sit inside the tool-window component, not in a separate window.
    FrameworkConsoleViewImpl console = component.getOrCreateAvailableConsole(project);
    assertTrue(SwingUtilities.isDescendingFrom(console.getComponent(), component));
    console.printCommandStartSign();
    console.println("Symfony 5.4", ConsoleViewContentType.NORMAL_OUTPUT);
    // The start sign is expected to write a newline and "> ", so the printed line follows it: "\n>
    // Symfony 5.4\n".
    assertEquals("\n> Symfony 5.4\n", CommonDataKeys.EDITOR.getData(console).getDocument().getText());
  }

  @Test
  public void theModeButtonsMoveTheCommandBetweenTheToolWindowAndThePopup() throws Exception {
    FrameworkToolWindowComponent component = runInToolWindowMode(SettingsProjects.open("misc.xml", ""));
    EditorTextField field = find(component, EditorTextField.class);
    field.setText("cache:clear");
    // The first InplaceButton in depth-first order is clicked as the mode toggle; popup mode is
    // then expected, with the field's container hidden.
    find(component, InplaceButton.class).doClick();
    assertFalse(FrameworkDataService.isConsoleInToolWindow());
    assertFalse(field.getParent().isVisible());
    if (GraphicsEnvironment.isHeadless()) return; // the popup's window needs a display, e.g. DISPLAY=:99 under Xvfb

    // The popup is taken to be the showing window that holds its own InplaceButton; orElseThrow
    // fails the test if no such window appears.
    Window popup = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && find(w, InplaceButton.class) != null).findFirst().orElseThrow();
    EditorTextField popupField = find(popup, EditorTextField.class);
    // Text typed in the tool window carries over to the popup field.
    assertEquals("cache:clear", popupField.getText());
    popupField.setText("cache:warmup");
    // Toggling back must close the popup, show the tool-window field again and copy the popup's
    // text into it.
    find(popup, InplaceButton.class).doClick();
    assertFalse(popup.isShowing());
    assertTrue(field.getParent().isVisible());
    assertEquals("cache:warmup", field.getText());
  }
}
