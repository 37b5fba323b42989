/*
 * Adds a Composer toolbar above every editor showing a local composer.json, with Install and
 * Update links, a Show Log link and a gear menu of further Composer actions. init subscribes to
 * file-open events for the project, and each matching open calls setUpEditorPanels. That method
 * defers work to the event dispatch thread, then adds a panel to each editor of the file that has
 * none yet, marking it through PANEL_KEY user data. Through getData, actions started from the
 * panel receive the composer.json as the current virtual file.
 */
package com.jetbrains.php.composer.editor;

import com.intellij.codeInsight.intention.IntentionActionWithOptions;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ClickListener;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.util.ObjectUtils;
import com.intellij.util.messages.MessageBusConnection;
import com.jetbrains.php.composer.actions.log.ComposerLogService;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerEditorNotificationPanel extends EditorNotificationPanel implements DataProvider {
  /**
   * Shared by all projects. It makes the "has panel? then add one" check in setUpEditorPanels
   * atomic.
   */
  private static final Object LOCK = new Object();

  /**
   * Marker stored in an editor's user data once a panel is attached, so reopening the same file
   * does not stack a second panel on that editor.
   */
  private static final Key<ComposerEditorNotificationPanel> PANEL_KEY = Key.create("ComposerEditorPanel");
  /**
   * The composer.json this panel belongs to; getData hands it to the actions the panel's links and
   * menu invoke.
   */
  @NotNull private final VirtualFile myJson;

  /**
   * Builds the whole panel eagerly: the message and the first two links are bound to actions by
   * their registered ids, so clicking them runs those actions in this panel's data context.
   */
  ComposerEditorNotificationPanel(@NotNull Project project,
                                  @NotNull VirtualFile composerJson) {
    myJson = composerJson;
    setText("This configuration file contains list of Composer dependencies");

    createActionLabel("Install", "ComposerInstallAction")
      .setToolTipText("Installs packages from composer.json, taking account of composer.lock");

    createActionLabel("Update", "ComposerUpdateAction")
      .setToolTipText("Installs latest appropriate versions of packages from composer.json");

    // Unlike the links above, this link runs a lambda rather than an action id, so it needs the
    // project captured from the constructor to find the log console.
    HyperlinkLabel logLabel = createActionLabel("Show Log", () -> {
      ComposerLogService service = ComposerLogService.getInstance(project);
      service.getConsoleView().show(null);
    });
    logLabel.setToolTipText("Show log of Composer-related actions");

    // The gear is a plain label added straight to myLinksPanel so it sits in the same row as the
    // hyperlinks.
    final JLabel moreActionsLabel = new JLabel();
    myLinksPanel.add(moreActionsLabel);
    moreActionsLabel.setIcon(AllIcons.General.GearPlain);
    moreActionsLabel.setToolTipText("More actions...");
    // The action group is rebuilt on every click, and the popup opens at the label's left edge,
    // one label height down, so it drops just below the gear.
    new ClickListener() {
      @Override
      public boolean onClick(@NotNull MouseEvent e, int clickCount) {
        ActionManager manager = ActionManager.getInstance();
        ActionGroup actionGroup = new DefaultActionGroup(
          manager.getAction("ComposerAddDependencyAction"),
          manager.getAction("ComposerValidateAction"),
          manager.getAction("ComposerDumpAutoloadAction"),
          manager.getAction("ComposerStatusAction"),
          manager.getAction("ComposerClearCacheAction"),
          manager.getAction("ComposerLicensesAction"),
          manager.getAction("ComposerDiagnoseAction"),
          manager.getAction("ComposerSelfUpdateAction")
        );
        // The ".ExtraActions" suffix gives menu entries a place distinct from the one
        // getActionPlace reports for the links.
        String actionPlace = ComposerEditorNotificationPanel.class.getSimpleName() + ".ExtraActions";
        ActionPopupMenu popupMenu = manager.createActionPopupMenu(actionPlace, actionGroup);
        popupMenu.getComponent().show(moreActionsLabel, 0, ObjectUtils.assertNotNull(moreActionsLabel).getHeight());
        return true;
      }
    }.installOn(moreActionsLabel);
  }

  /**
   * Answers only the virtual-file key, with the composer.json; every other key returns null, so
   * actions started here see no other context from this panel.
   */
  @Nullable
  @Override
  public Object getData(@NotNull String dataId) {
    if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
      return myJson;
    }
    return null;
  }

  @Override
  protected @NotNull
  String getActionPlace() {
    return ComposerEditorNotificationPanel.class.getSimpleName();
  }

  public static void init(@NotNull Project project) {
    MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
      @Override
      public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        // Matches the exact file name and requires the local file system, so files inside archives
        // or in non-local file systems get no panel.
        if ("composer.json".equals(file.getName()) && file.isInLocalFileSystem()) {
          setUpEditorPanels(file, project);
        }
      }
    });
  }

  private static void setUpEditorPanels(@NotNull VirtualFile file, @NotNull Project project) {
      // This runs later on the event dispatch thread, as Swing components must be added there. LOCK
      // serializes the check and the add.
      ApplicationManager.getApplication().invokeLater(() -> {
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        // The null check and the putUserData below happen under LOCK, so two queued runs for the
        // same file cannot both find an editor without a panel.
        synchronized (LOCK) {
          for (FileEditor editor : fileEditorManager.getAllEditors(file)) {
            @Nullable ComposerEditorNotificationPanel oldPanel = editor.getUserData(PANEL_KEY);
            if (oldPanel == null) {
              ComposerEditorNotificationPanel panel = new ComposerEditorNotificationPanel(project, file);
              fileEditorManager.addTopComponent(editor, panel);
              // Marking happens after the panel is added; later runs for this file skip editors
              // that already carry the marker.
              editor.putUserData(PANEL_KEY, panel);
            }
          }
        }
      });
  }

  @Override
  public Color getBackground() {
    return EditorNotificationPanel.getToolbarBackground();
  }

  /**
   * Returns null, so this panel supplies no intention action.
   */
  @Nullable
  @Override
  public IntentionActionWithOptions getIntentionAction() {
    return null;
  }
}
