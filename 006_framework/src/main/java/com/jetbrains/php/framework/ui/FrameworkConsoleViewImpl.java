/*
 * Provides a console for framework command-line tools that marks where each command starts and
 * lets the user jump between those marks. printCommandStartSign writes a prefix line and puts a
 * highlighter on it, linked to a no-op hyperlink. The inherited next/previous occurrence
 * navigation then lands on these marks. In non-viewer mode the toolbar gains actions to stop the
 * running process, export the text to a file, close the tool window and open help. The stop and
 * close actions defer process handling to the owning FrameworkToolWindowComponent.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.CommonBundle;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.EditorHyperlinkSupport;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.OSProcessManager;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.icons.AllIcons;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.ExporterToTextFile;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import static com.jetbrains.php.FrameworkBundle.message;

public class FrameworkConsoleViewImpl extends ConsoleViewImpl {
  @NonNls private static final String CONSOLE_HELP_ID = "reference.tool.window.command.line.tools.console";
  @NonNls private static final String CONSOLE_EXPORT_PATH_ID = "command.line.tools.console.export.path";
  @NonNls private static final String INITIAL_DEFAULT_PATH = "consoleOutput.txt";
  /**
   * Grace period for the process to end after its tree is killed; after that the handler destroys
   * the process.
   */
  private static final long KILLING_PROCESS_TIMEOUT_IN_MILLISECONDS = 3000;

  /**
   * Markup layer of the command-start highlighters, so that they sit at a fixed layer apart from
   * other editor markup.
   */
  private static final int COMMANDS_LAYER = 5880;
  /**
   * Prefix message formatted with an empty argument; printCommandStartSign prints it at the start
   * of each command.
   */
  private static final String COMMAND_LINE_BEGINNING = message("framework.console.command.line.prefix", "");
  /**
   * Does nothing on navigation; it only exists so command-start highlighters count as hyperlinks
   * for occurrence navigation.
   */
  private static final HyperlinkInfo EMPTY_HYPERLINK_INFO = new HyperlinkInfo() {
    public void navigate(Project project) {
    }
  };

  private final FrameworkToolWindowComponent myToolWindowComponent;
  private final boolean myCreateExtraActions;
  private final ExporterToTextFile myToFileExporter;

  public FrameworkConsoleViewImpl(final Project project, boolean viewer, FrameworkToolWindowComponent toolWindowComponent) {
    super(project, viewer);
    myToolWindowComponent = toolWindowComponent;
    // Extra toolbar actions are built only for an editable, non-viewer console.
    myCreateExtraActions = !viewer;

    setHelpId(CONSOLE_HELP_ID);

    myToFileExporter = new ExporterToTextFile() {

      @NotNull
      public String getReportText() {
        // Exports the whole console document, or an empty string when no editor is available.
        Editor editor = CommonDataKeys.EDITOR.getData(FrameworkConsoleViewImpl.this);
        return editor == null ? "" : editor.getDocument().getText();
      }

      @NotNull
      public String getDefaultFilePath() {
        final PropertiesComponent properties = PropertiesComponent.getInstance(project);
        String path = properties.getValue(CONSOLE_EXPORT_PATH_ID);
        if (path == null) {
          path = project.getBasePath();
          if (path == null) {
            return "";
          }
          return path + File.separator + INITIAL_DEFAULT_PATH;
        }
        return path;
      }

      // Remembers the chosen path so the next export defaults to it.
      public void exportedTo(@NotNull String filePath) {
        final PropertiesComponent properties = PropertiesComponent.getInstance(project);
        properties.setValue(CONSOLE_EXPORT_PATH_ID, filePath);
      }

      public boolean canExport() {
        return true;
      }
    };
  }

  public void printCommandStartSign() {
    // Flushes earlier output first so the new prefix lands after it in the document.
    flushDeferredText();

    final String text = "\n" + COMMAND_LINE_BEGINNING;
    print(text, ConsoleViewContentType.SYSTEM_OUTPUT);

    int newSize = getContentSize();

    // The text must be in the editor document before a range highlighter can cover it.
    flushDeferredText();

    TextAttributes textAttributes = ConsoleViewContentType.SYSTEM_OUTPUT.getAttributes();
    Editor editor = CommonDataKeys.EDITOR.getData(this);
    assert editor != null;
    RangeHighlighter highlighter = editor
      .getMarkupModel()
      .addRangeHighlighter(newSize - text.length() + 1, newSize, COMMANDS_LAYER, textAttributes, HighlighterTargetArea.EXACT_RANGE);
    EditorHyperlinkSupport.associateHyperlink(highlighter, EMPTY_HYPERLINK_INFO);
  }

  protected OccurenceNavigator.OccurenceInfo calcNextOccurrence(final int delta) {
    final Editor editor = CommonDataKeys.EDITOR.getData(this);
    assert editor != null;
    // Moves among hyperlink highlighters, which include the command-start marks, and scrolls to
    // the start of the one found.
    return EditorHyperlinkSupport.getNextOccurrence(editor, delta, rangeHighlighter -> scrollTo(rangeHighlighter.getStartOffset()));
  }

  @NotNull
  public String getNextOccurenceActionName() {
    return message("framework.next.action.name.to.next.command");
  }

  @NotNull
  public String getPreviousOccurenceActionName() {
    return message("framework.previous.action.name.to.previous.command");
  }

  @NotNull
  public AnAction[] createConsoleActions() {
    AnAction[] oldActions = super.createConsoleActions();
    if (myCreateExtraActions) {
      AnAction[] newActions = new AnAction[oldActions.length + 4];

      newActions[0] = new StopExecutionAction();
      final AnAction exportToFileAction = CommonActionsManager.getInstance().createExportToTextFileAction(myToFileExporter);
      exportToFileAction.getTemplatePresentation().setDescription(message("framework.console.export.action.description"));

      newActions[oldActions.length + 1] = exportToFileAction;
      newActions[oldActions.length + 2] = new CloseToolWindowAction();

      final AnAction helpAction = CommonActionsManager.getInstance().createHelpAction(CONSOLE_HELP_ID);
      helpAction.getTemplatePresentation().setDescription(message("framework.console.help.action.description"));
      newActions[oldActions.length + 3] = helpAction;
      System.arraycopy(oldActions, 0, newActions, 1, oldActions.length);
      return newActions;
    }
    return oldActions;
  }

  @Override
  public Object getData(@NotNull String dataId) {
    if (PlatformDataKeys.EXPORTER_TO_TEXT_FILE.is(dataId)) {
      return myToFileExporter;
    }
    return super.getData(dataId);
  }

  /**
   * Puts every console action on a vertical toolbar docked on the west side. The toolbar targets
   * this console's component so that actions get their data from it.
   */
  void installActions() {
    DefaultActionGroup group = new DefaultActionGroup() {
      public boolean isDumbAware() {
        return true;
      }
    };
    for (AnAction action : createConsoleActions()) {
      group.add(action);
    }
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("PhpFrameworkConsole", group, false);
    toolbar.setTargetComponent(getComponent());
    add(toolbar.getComponent(), BorderLayout.WEST);
  }

  public void println(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    // Appends a newline and prints through the inherited print.
    super.print(text + "\n", contentType);
  }

  private class CloseToolWindowAction extends AnAction implements DumbAware {
    private CloseToolWindowAction() {
      super(CommonBundle.message("action.close"), message("framework.close.action.name.close.tool.window"), AllIcons.Actions.Cancel);
    }

    public void actionPerformed(@NotNull AnActionEvent e) {
      // The tool window is unregistered only if the owning component agrees to close its
      // processes; otherwise the click does nothing.
      if (myToolWindowComponent.tryToCloseProcesses()) {
        final Project project = e.getProject();
        if (project == null) return;
        final ToolWindowManager manager = ToolWindowManager.getInstance(project);
        manager.unregisterToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);
      }
    }
  }

  private class StopExecutionAction extends AnAction {
    private StopExecutionAction() {
      super(message("framework.stop.action.name"),
            message("framework.stop.execution.description"),
            AllIcons.Actions.Suspend);
    }

    public void update(@NotNull AnActionEvent e) {
      // Enabled only while the console reports a running process.
      e.getPresentation().setEnabled(isRunning());
    }

    public void actionPerformed(@NotNull AnActionEvent e) {
      final OSProcessHandler handler = myToolWindowComponent.getProcessHandler(FrameworkConsoleViewImpl.this);
      // Kills the whole process tree first. If the handler has not terminated within the timeout,
      // it falls back to destroyProcess.
      if (handler != null && !handler.isProcessTerminated()) {
        final OSProcessManager processManager = OSProcessManager.getInstance();
        processManager.killProcessTree(handler.getProcess());
        if (!handler.waitFor(KILLING_PROCESS_TIMEOUT_IN_MILLISECONDS)) {
          handler.destroyProcess();
        }
      }
    }
  }
}
