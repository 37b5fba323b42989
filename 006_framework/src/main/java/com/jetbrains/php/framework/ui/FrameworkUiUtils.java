/*
 * Provides the console's command editor and the bottom tool window that hosts
 * FrameworkToolWindowComponent. The editor is a one-line plain-text field that skips inspections
 * and browses the command history through a key listener. It also answers data requests for the
 * element under the caret, the help id and navigation. The tool window is registered once per
 * project and reused: its single content holds the component with one initial output console.
 * Removing that content unregisters the window, but only after the component agrees to close its
 * running processes.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightingSettingsPerFile;
import com.intellij.codeInsight.intention.IntentionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.pom.NonNavigatable;
import com.intellij.psi.PsiFile;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.LanguageTextField;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerAdapter;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.impl.ContentImpl;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.FrameworkCommandHistoryList;
import com.jetbrains.php.framework.FrameworkDocumentationProvider;
import com.jetbrains.php.framework.FrameworkHistoryKeyListener;
import com.jetbrains.php.framework.completion.FrameworkCompletionContributor;

import icons.CommandLineToolIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class FrameworkUiUtils {

  /**
   * The close-tab action in FrameworkToolWindowComponent uses this same id to unregister the
   * window.
   */
  public static final String TOOL_WINDOW_ID = FrameworkBundle.message("framework.tool.window.name.command.line.tool.console");
  @NonNls private static final String CONSOLE_HELP_ID  = "command.line.tools.popup";
  private static final Icon TOOLWINDOW_ICON = CommandLineToolIcons.Command_line_tools_toolwindow;



  public static EditorTextField createEditorField(@NotNull final Project project,
                                           final FrameworkCommandHistoryList commandHistoryList) {
    LanguageTextField.DocumentCreator creator = new LanguageTextField.SimpleDocumentCreator() {
      @Override
      public void customizePsiFile(PsiFile psiFile) {
        super.customizePsiFile(psiFile);
        assert psiFile != null;
        // Turns off inspections for the command text, which is plain text rather than code.
        HighlightingSettingsPerFile.getInstance(project).setHighlightingSettingForRoot(psiFile,
                                                                                       FileHighlightingSetting
                                                                                         .SKIP_INSPECTION);
        // The presence of this key marks the file as a console command for the documentation
        // provider; the fresh Object only has to be non-null.
        psiFile.putUserData(FrameworkDocumentationProvider.FRAMEWORKS_PSI_ELEMENT_KEY, new Object());
      }
    };
    EditorTextField result = new LanguageTextField(FileTypes.PLAIN_TEXT.getLanguage(), project, "", creator, true) {
      @Override
      protected EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        editor.putUserData(IntentionManager.SHOW_INTENTION_OPTIONS_KEY, false);

        // Resets history browsing each time an editor is created, so a new editor does not
        // continue from an old position.
        commandHistoryList.resetIterator();

        FrameworkHistoryKeyListener listener = new FrameworkHistoryKeyListener(editor, commandHistoryList);
        editor.getContentComponent().addKeyListener(listener);
        // Stored on the editor so the history listener can be found again through the editor.
        editor.putUserData(FrameworkHistoryKeyListener.HISTORY_LISTENER_KEY, listener);
        // Hands the editor to the releasing service, which tracks it per project.
        FrameworkEditorReleasingService.getInstance(project).registerEditor(editor);

        return editor;
      }

      @Override
      protected boolean isOneLineMode() {
        return true;
      }

      @Override
      public Object getData(@NotNull String dataId) {
        if (CommonDataKeys.PSI_ELEMENT.is(dataId)) {
          // Resolves the element under the caret, so lookups such as quick documentation can act
          // on the command text.
          return TargetElementUtil.findTargetElement(getEditor(), TargetElementUtil.getInstance().getAllAccepted());
        }
        else if (PlatformDataKeys.HELP_ID.is(dataId)) {
          return CONSOLE_HELP_ID;
        }
        else if (CommonDataKeys.NAVIGATABLE.is(dataId)) {
          // Returns a navigatable that cannot navigate, so navigation requests from the field do
          // nothing.
          return NonNavigatable.INSTANCE;
        }
        return super.getData(dataId);
      }
    };
    result.ensureWillComputePreferredSize();
    // Stores the field on its document so completion code, which only sees the document, can reach
    // the field.
    result.getDocument().putUserData(FrameworkCompletionContributor.EDITOR_TEXT_FIELD_KEY, result);
    return result;
  }

  public @NotNull
  static ToolWindow getOrRegisterToolWindow(@NotNull final Project project) {
    ToolWindowManager manager = ToolWindowManager.getInstance(project);
    ToolWindow toolWindow = manager.getToolWindow(TOOL_WINDOW_ID);
    if (toolWindow == null) {
      // Registered at the bottom with closeable content and the project as parent disposable.
      toolWindow = manager.registerToolWindow(TOOL_WINDOW_ID, true, ToolWindowAnchor.BOTTOM, project, true);
      toolWindow.setIcon(TOOLWINDOW_ICON);
      FrameworkToolWindowComponent component = new FrameworkToolWindowComponent(project);
      // The initial tab passes an empty argument to the numbered title.
      component.createAndAddConsole(project, FrameworkBundle.message("framework.console.tab.title.commands.output.0", ""));
      ContentImpl content = new ContentImpl(component, "", false);
      toolWindow.getContentManager().addContent(content);
      content.setCloseable(true);
      final ContentManager contentManager = content.getManager();
      contentManager.addContentManagerListener(new ContentManagerAdapter() {
        @Override
        public void contentRemoved(@NotNull ContentManagerEvent event) {
          // Removing the single content removes the whole window, and the listener detaches itself
          // so it does not outlive it.
          manager.unregisterToolWindow(TOOL_WINDOW_ID);
          contentManager.removeContentManagerListener(this);
        }

        @Override
        public void contentRemoveQuery(@NotNull ContentManagerEvent event) {
          // The cast holds because the only content added here wraps a
          // FrameworkToolWindowComponent.
          FrameworkToolWindowComponent component = (FrameworkToolWindowComponent)event.getContent().getComponent();
          boolean closingAllowed = component.tryToCloseProcesses();
          if (!closingAllowed) {
            // Consuming the event vetoes the removal, which happens when the user cancels the
            // termination dialog.
            event.consume();
          }
        }
      });
      ((ToolWindowEx)toolWindow).setUseLastFocusedOnActivation(false);
    }
    return toolWindow;
  }
}
