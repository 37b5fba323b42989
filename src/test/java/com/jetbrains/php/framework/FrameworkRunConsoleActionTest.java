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
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.framework.data.FrameworkDataService;
import com.jetbrains.php.framework.ui.FrameworkConsoleViewImpl;
import com.jetbrains.php.framework.ui.FrameworkToolWindowComponent;
import com.jetbrains.php.framework.ui.FrameworkUiUtils;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

public class FrameworkRunConsoleActionTest {
  private static EditorTextField findField(Component component) {
    if (component instanceof EditorTextField) return (EditorTextField)component;
    if (!(component instanceof Container)) return null;
    for (Component child : ((Container)component).getComponents()) {
      EditorTextField field = findField(child);
      if (field != null) return field;
    }
    return null;
  }

  @Test
  public void inToolWindowModeTheActionRegistersTheConsoleWithItsCommandFieldAndItsConsolePrints() throws Exception {
    Project project = SettingsProjects.open("commandlinetools.xml", "<component name=\"FrameworkCommandHistoryList\"><option name=\"commands\">" +
                                                                    "<list><Command frameworkName=\"Symfony\"/><Command frameworkName=\"Composer\"/>" +
                                                                    "</list></option></component>");
    FrameworkDataService.setConsoleInToolWindow(true);
    AnAction action = ActionManager.getInstance().getAction("FrameworkRunConsoleAction");
    assertEquals("Run Command...", action.getTemplatePresentation().getText());
    action.actionPerformed(AnActionEvent.createFromDataContext("MainMenu", null, id -> CommonDataKeys.PROJECT.is(id) ? project : null));

    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
    FrameworkToolWindowComponent component = FrameworkToolWindowComponent.getToolWindowComponent(toolWindow.getContentManager());
    Editor editor = findField(component).getEditor();
    FrameworkHistoryKeyListener listener = editor.getUserData(FrameworkHistoryKeyListener.HISTORY_LISTENER_KEY);
    assertTrue(Arrays.asList(editor.getContentComponent().getKeyListeners()).contains(listener));

    FrameworkConsoleViewImpl console = component.getOrCreateAvailableConsole(project);
    assertTrue(SwingUtilities.isDescendingFrom(console.getComponent(), component));
    console.printCommandStartSign();
    console.println("Symfony 5.4", ConsoleViewContentType.NORMAL_OUTPUT);
    assertEquals("\n> Symfony 5.4\n", CommonDataKeys.EDITOR.getData(console).getDocument().getText());
  }
}
