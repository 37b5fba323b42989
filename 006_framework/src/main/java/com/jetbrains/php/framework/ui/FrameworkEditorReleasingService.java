/*
 * Keeps a per-project list of editors registered for the framework tool window so they can be
 * released when the project closes. A factory listener, tied to the project's lifetime, drops
 * editors from the list once they are released elsewhere. When this project starts closing, the
 * service unregisters the tool window and releases every editor still in the list.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FrameworkEditorReleasingService {
  private final List<Editor> myEditors;

  public static FrameworkEditorReleasingService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, FrameworkEditorReleasingService.class);
  }

  public FrameworkEditorReleasingService(@NotNull final Project project) {
    myEditors = new ArrayList<>();

    EditorFactory.getInstance().addEditorFactoryListener(new EditorFactoryListener() {
      public void editorReleased(@NotNull EditorFactoryEvent event) {
        myEditors.remove(event.getEditor());
      }
    }, project);

    final MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
      public void projectClosing(@NotNull Project eventProject) {
        // The listener may be told about other projects, so it acts only for the project this
        // service belongs to.
        if (project != eventProject) return;
        ToolWindowManager.getInstance(project).unregisterToolWindow(FrameworkUiUtils.TOOL_WINDOW_ID);

        EditorFactory editorFactory = EditorFactory.getInstance();
        final Iterator<Editor> iterator = myEditors.iterator();
        while (iterator.hasNext()) {
          Editor editor = iterator.next();
          // Removing through the iterator before releasing means that an editorReleased callback
          // fired by the release finds nothing left to remove.
          iterator.remove();
          editorFactory.releaseEditor(editor);
        }
      }
    });
  }

  /**
   * Duplicates are not checked; callers register each editor whose release should follow project
   * closing.
   */
  public void registerEditor(@NotNull Editor editor) {
    myEditors.add(editor);
  }
}
