/*
 * Builds the panel behind the project's command-line tool window: a draggable strip of console
 * tabs in the center and, at the bottom, a one-line command editor with a button that moves the
 * console out of the window. Output consoles are kept in a list and counted, while a single
 * validation console is created on first request and kept in its own field. Process handlers are
 * stored per console in a map, and every access to that map goes through methods synchronized on
 * this panel. Closing a tab or the whole window can first ask whether to terminate running
 * commands, close without terminating, or cancel. When the last output tab and the validation tab
 * are closed while the editor is hidden, the tool window itself is unregistered.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.icons.AllIcons;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.InplaceButton;
import com.intellij.ui.JBColor;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.tabs.TabInfo;
import com.intellij.ui.tabs.impl.JBTabsImpl;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.FrameworkCommandHistoryList;
import com.jetbrains.php.framework.FrameworkCurrentInputData;
import com.jetbrains.php.framework.FrameworkRunConsoleAction;
import com.jetbrains.php.framework.data.FrameworkDataService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FrameworkToolWindowComponent extends JPanel implements DataProvider, Disposable {

  /**
   * Longer commands are shortened in tab titles, so a 40-character command shows its first 27
   * characters plus "..." for exactly 30.
   */
  private static final int MAX_TAB_TITLE_LENGTH = 30;
  /**
   * Button labels shared by both termination dialogs, in the order terminate, close without
   * terminating, cancel; tryToCloseProcesses relies on cancel being the third button, index 2.
   */
  private static final String[] OPTIONS =
    {FrameworkBundle.message("framework.tool.window.option.terminate.and.close"),
      FrameworkBundle.message("framework.tool.window.option.close.without.terminating"),
      FrameworkBundle.message("framework.tool.window.option.cancel.closing")};

  private final JBTabsImpl myTabbedPane;
  private final JPanel myEditorPanel;
  private final EditorTextField myEditorTextField;

  /**
   * Null until getOrCreateValidationConsole runs, and set back to null when its tab is closed, so
   * a later request builds a fresh one.
   */
  private ConsoleView myValidateConsoleView;
  /**
   * Holds only output consoles, in creation order, which is the order getOrCreateAvailableConsole
   * searches; a console leaves the list when its tab is closed.
   */
  private final List<FrameworkConsoleViewImpl> myConsoles = new ArrayList<FrameworkConsoleViewImpl>();
  /**
   * A later addProcessHandler call for the same console replaces the earlier handler.
   */
  private final Map<FrameworkConsoleViewImpl, OSProcessHandler> myProcessHandlers = new HashMap<FrameworkConsoleViewImpl, OSProcessHandler>();

  /**
   * Incremented for each output console added and never decremented, so it keeps growing after
   * tabs close; it supplies the number in new tab titles.
   */
  private int myConsolesCount;




  /**
   * The command editor shares the project's command history, and the bottom panel starts visible
   * only if the console is set to live in the tool window.
   */
  public FrameworkToolWindowComponent(@NotNull final Project project) {
    super(new BorderLayout());

    ActionManager actionManager = ActionManager.getInstance();

    myTabbedPane = new JBTabsImpl(project, actionManager, IdeFocusManager.getInstance(project), project);
    myTabbedPane.setTabDraggingEnabled(true);
    add(myTabbedPane, BorderLayout.CENTER);

    myEditorTextField = FrameworkUiUtils.createEditorField(project, FrameworkCommandHistoryList.getInstance(project));

    myEditorPanel = new JPanel(new BorderLayout());
    myEditorPanel.add(myEditorTextField, BorderLayout.CENTER);

    JPanel floatButtonPanel = new JPanel(new BorderLayout());
    InplaceButton floatButton = new InplaceButton(FrameworkBundle.message("framework.console.float.button.tip"),
                                                  AllIcons.Actions.MoveTo2, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Records that the console should no longer live in the tool window, then passes the text
        // typed so far to applyConsoleSettings.
        FrameworkDataService.setConsoleInToolWindow(false);

        String oldText = myEditorTextField.getText();
        FrameworkRunConsoleAction.applyConsoleSettings(project, oldText, true, false);
      }
    }
    );
    floatButtonPanel.add(floatButton, BorderLayout.NORTH);
    myEditorPanel.add(floatButtonPanel, BorderLayout.EAST);
    myEditorPanel.setVisible(FrameworkDataService.isConsoleInToolWindow());
    add(myEditorPanel, BorderLayout.SOUTH);
    // Makes the command editor the default focus target whenever it is shown, and the focus cycle
    // root keeps keyboard traversal inside this panel.
    MyDefaultFocusTraversalPolicy traversalPolicy = new MyDefaultFocusTraversalPolicy();
    setFocusTraversalPolicy(traversalPolicy);
    setFocusCycleRoot(true);

    // Ties the panel's lifetime to the project; the consoles registered as its children are
    // disposed along with it.
    Disposer.register(project, this);
  }

  @Override
  public void dispose() {
  }

  /**
   * The false flag marks an output console; the validation console is built with true.
   */
  public FrameworkConsoleViewImpl createAndAddConsole(Project project, String title) {
    final FrameworkConsoleViewImpl consoleView =
      new FrameworkConsoleViewImpl(project, false, this);
    addComponent(consoleView, title, true);
    Disposer.register(this, consoleView);
    return consoleView;
  }

  /**
   * Only output consoles are tracked, counted and given their actions. The validation tab skips
   * all of that, and its close action is flagged so that closing it never asks about processes.
   */
  private void addComponent(FrameworkConsoleViewImpl consoleView, String title, boolean isBasicConsole) {
    JComponent component = consoleView.getComponent();
    // Draws a one-pixel gray line along the top edge only, separating the console from the tab
    // strip.
    component.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, JBColor.GRAY));
    TabInfo info = new TabInfo(component);
    info.setText(title);
    // The TabInfo returned by addTab is kept and given to the close action, which later removes
    // that tab.
    info = myTabbedPane.addTab(info);
    if (isBasicConsole) {
      myConsoles.add(consoleView);
      myConsolesCount++;
      myTabbedPane.setNavigationActionsEnabled(true);
      consoleView.installActions();
    }
    addCloseTabAction(info, consoleView, !isBasicConsole);
  }

  private void addCloseTabAction(TabInfo tabInfo, FrameworkConsoleViewImpl consoleView, boolean isValidationTab) {
    DefaultActionGroup tabActions = new DefaultActionGroup();
    tabActions.add(new CloseTab(tabInfo, consoleView, isValidationTab));
    tabInfo.setTabLabelActions(tabActions, "unknown");
  }

  /**
   * A read-only view of the live list, so it reflects later additions and removals.
   */
  protected List<FrameworkConsoleViewImpl> getConsoles() {
    return Collections.unmodifiableList(myConsoles);
  }

  protected int getConsolesCount() {
    return myConsolesCount;
  }

  protected boolean hasComponentInTabs(JComponent component) {
    return myTabbedPane.findInfo(component) != null;
  }

  public void setSelectedComponent(Component component) {
    TabInfo info = myTabbedPane.findInfo(component);
    if (info != null) {
      myTabbedPane.select(info, true);
    }
  }

  public void setTextFieldVisible(boolean visible) {
    myEditorPanel.setVisible(visible);
  }

  public void setText(@Nullable String text) {
    myEditorTextField.setText(StringUtil.notNullize(text));
  }

  public void requestFocusInEditor(Project project) {
    IdeFocusManager.getInstance(project).requestFocus(myEditorTextField, true);
  }

  public void cleaEditorCache() {
    Document document = myEditorTextField.getDocument();
    FrameworkCurrentInputData.clear(document);
  }

  /**
   * Synchronized together with closeProcess and tryToCloseProcesses, so a new handler is never
   * stored while the map is being scanned.
   */
  public synchronized void addProcessHandler(OSProcessHandler processHandler, FrameworkConsoleViewImpl consoleView) {
    myProcessHandlers.put(consoleView, processHandler);
  }

  /**
   * Returns true when no handler is stored, the process has already ended, or the user chooses
   * terminate or close without terminating; terminate destroys the process first. It returns false
   * only when the user cancels.
   */
  private synchronized boolean closeProcess(FrameworkConsoleViewImpl consoleView) {
    ProcessHandler handler = myProcessHandlers.get(consoleView);
    if (handler != null && !handler.isProcessTerminated()) {
      int close = Messages.showYesNoCancelDialog(CommonDataKeys.PROJECT.getData(consoleView),
                                                 FrameworkBundle.message("framework.tool.window.terminate.running.command"),
                                                 FrameworkBundle.message("framework.tool.window.message.title.command.line.tool"),
                                                 OPTIONS[0], OPTIONS[1], OPTIONS[2],
                                                 Messages.getQuestionIcon());
      if (close == Messages.YES) {
        handler.destroyProcess();
      }
      return close != Messages.CANCEL;
    }
    return true;
  }

  /**
   * Shows a single dialog for all live processes: the first live handler found triggers it, and
   * the answer is applied to every later one. For example, with three live handlers and "close
   * without terminating" chosen, none is destroyed and the method returns true. Cancel returns
   * false before anything is destroyed.
   */
  public synchronized boolean tryToCloseProcesses() {
    Boolean close = null;

    for (Map.Entry<FrameworkConsoleViewImpl, OSProcessHandler> entry : myProcessHandlers.entrySet()) {
      OSProcessHandler handler = entry.getValue();
      if (handler != null && !handler.isProcessTerminated()) {
        if (close == null) {
          int closeIndex = Messages.showYesNoCancelDialog(CommonDataKeys.PROJECT.getData(entry.getKey()),
                                                          FrameworkBundle.message("framework.tool.window.terminate.all.running.commands"),
                                                          FrameworkBundle.message("framework.tool.window.message.title.command.line.tool"),
                                                          OPTIONS[0], OPTIONS[1], OPTIONS[2],
                                                          Messages.getQuestionIcon());
          // Index 2 is the third button, cancel, which vetoes closing.
          if (closeIndex == 2) {
            return false;
          }
          // The choice is kept in a Boolean, whose null value means that nobody has been asked
          // yet.
          close = Messages.YES == closeIndex;
        }
        if (close) {
          handler.destroyProcess();
        }
      }
    }
    return true;
  }

  /**
   * Does nothing if there is no validation console or its tab is no longer present.
   */
  public void showValidationTab() {
    if (myValidateConsoleView != null) {
      TabInfo info = myTabbedPane.findInfo(myValidateConsoleView.getComponent());
      if (info != null) {
        myTabbedPane.select(info, true);
      }
    }
  }

  @Nullable
  public ConsoleView getValidateConsoleView() {
    return myValidateConsoleView;
  }

  /**
   * Does nothing when the console's tab is gone. The full command is always kept as the tooltip,
   * even when the title is shortened.
   */
  public void setOutputConsoleTabTitle(FrameworkConsoleViewImpl consoleView, String commandToExecute) {
    TabInfo info = myTabbedPane.findInfo(consoleView.getComponent());
    if (info != null) {
      String title;
      if (commandToExecute.length() > MAX_TAB_TITLE_LENGTH) {
        // For a 45-character command, this keeps characters 0 to 26 and appends "...".
        title = commandToExecute.substring(0, MAX_TAB_TITLE_LENGTH - "...".length()) + "...";
      }
      else {
        title = commandToExecute;
      }
      info.setText(title);
      info.setTooltipText(commandToExecute);
    }
  }

  /**
   * Expects exactly one content, holding this panel. With assertions disabled, an empty array
   * throws an index exception, and any other component type fails the cast.
   */
  public static FrameworkToolWindowComponent getToolWindowComponent(ContentManager contentManager) {
    Content[] contents = contentManager.getContents();
    assert contents.length == 1 : contents.length;
    JComponent component = contents[0].getComponent();
    assert component instanceof FrameworkToolWindowComponent;
    return (FrameworkToolWindowComponent)component;
  }

  /**
   * Created lazily once; later calls return the same console until its tab is closed.
   */
  public ConsoleView getOrCreateValidationConsole(Project project) {
    if (myValidateConsoleView != null) {
      return myValidateConsoleView;
    }
    FrameworkConsoleViewImpl errorConsoleView =
      new FrameworkConsoleViewImpl(project, true, this);
    addComponent(errorConsoleView, FrameworkBundle.message("framework.console.tab.title.validation"), false);
    myValidateConsoleView = errorConsoleView;
    Disposer.register(this, myValidateConsoleView);
    return errorConsoleView;
  }

  /**
   * Reuses the first listed console that is not disposed, still has a tab and is not running;
   * otherwise it opens a new tab. For example, if the single initial console is busy, the count is
   * 1, so 1 goes into the new tab's title.
   */
  public FrameworkConsoleViewImpl getOrCreateAvailableConsole(Project project) {
    List<FrameworkConsoleViewImpl> consoleViewList = getConsoles();
    FrameworkConsoleViewImpl availableConsoleView = null;
    assert consoleViewList != null;
    for (FrameworkConsoleViewImpl consoleView : consoleViewList) {
      if (!Disposer.isDisposed(consoleView) && hasComponentInTabs(consoleView.getComponent()) && !consoleView.isRunning()) {
        availableConsoleView = consoleView;
        break;
      }
    }
    if (availableConsoleView == null) {
      availableConsoleView = createAndAddConsole(project,
                                                 FrameworkBundle.message("framework.console.tab.title.commands.output.0", getConsolesCount()));
    }
    return availableConsoleView;
  }

  @Nullable
  protected OSProcessHandler getProcessHandler(FrameworkConsoleViewImpl consoleView) {
    return myProcessHandlers.get(consoleView);
  }


  /**
   * Selects the whole command and then puts the caret at its end; the caret step is skipped if the
   * field has no editor yet.
   */
  public void selectAllAndMoveCaret() {
    myEditorTextField.selectAll();
    Editor editor = myEditorTextField.getEditor();
    if (editor != null) {
      editor.getCaretModel().moveToOffset(StringUtil.notNullize(myEditorTextField.getText()).length());
    }
  }


  /**
   * Answers only the export-to-text-file request, passing it to the selected tab's component when
   * that component is a console; every other request gets null.
   */
  @Override
  public Object getData(@NotNull String dataId) {
    if (PlatformDataKeys.EXPORTER_TO_TEXT_FILE.is(dataId)) {
      TabInfo info = myTabbedPane.getSelectedInfo();
      if (info == null) return null;
      JComponent component = info.getComponent();
      if (component instanceof FrameworkConsoleViewImpl) {
        return ((FrameworkConsoleViewImpl)component).getData(dataId);
      }
    }
    return null;
  }

  /**
   * Falls back to the standard choice when the command editor is hidden.
   */
  private class MyDefaultFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
    public Component getDefaultComponent(Container aContainer) {
      if (myEditorPanel.isVisible()) {
        return myEditorTextField;
      }
      return super.getDefaultComponent(aContainer);
    }
  }

  /**
   * The close button on each tab; the flag decides whether running processes are checked before
   * the tab is removed.
   */
  private class CloseTab extends AnAction {
    private final TabInfo myTabInfo;
    private final FrameworkConsoleViewImpl myConsole;
    private final boolean isValidationTab;

    private CloseTab(TabInfo tabInfo, FrameworkConsoleViewImpl console, boolean isValidation) {
      myTabInfo = tabInfo;
      myConsole = console;
      isValidationTab = isValidation;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      e.getPresentation().setIcon(AllIcons.Actions.Close);
      e.getPresentation().setHoveredIcon(AllIcons.Actions.CloseHovered);
      // Shown only while the IDE's show-close-button setting is on.
      e.getPresentation().setVisible(UISettings.getInstance().getShowCloseButton());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // A validation tab closes without a prompt, while an output tab closes only if closeProcess
      // allows it.
      if (isValidationTab || closeProcess(myConsole)) {
        myTabbedPane.removeTab(myTabInfo);
        // For the validation tab this removal changes nothing, because that console was never
        // added to the list.
        myConsoles.remove(myConsole);
        if (isValidationTab) {
          myValidateConsoleView = null;
        }
        // With no editor, no validation console and no output consoles left, nothing remains to
        // show, so the whole tool window is unregistered.
        if (!myEditorPanel.isVisible() && myValidateConsoleView == null && myConsoles.isEmpty()) {
          ToolWindowManager.getInstance(myEditorTextField.getProject()).unregisterToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
        }
      }
    }
  }
}
