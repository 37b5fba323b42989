// Stand-in for the host platform's FileEditorManager: only the members this code base calls; a project's opened file is its selected text editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

public class FileEditorManager {
  private static final Map<Project, FileEditorManager> ourInstances = new WeakHashMap<>();

  private Editor mySelectedEditor;

  public static FileEditorManager getInstance(com.intellij.openapi.project.Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new FileEditorManager());
    }
  }

  @org.jetbrains.annotations.NotNull
  public FileEditor[] getAllEditors(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return new FileEditor[0];
  }

  public void addTopComponent(@org.jetbrains.annotations.NotNull FileEditor editor, @org.jetbrains.annotations.NotNull javax.swing.JComponent component) {
  }

  /** Opens the file in a text editor, which becomes the selected one. */
  public void openFile(@org.jetbrains.annotations.NotNull VirtualFile file, boolean focusEditor) {
    mySelectedEditor = new TextEditor(file);
  }

  /** The editor of the file opened last, or null while none is open. */
  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return mySelectedEditor;
  }

  /**
   * A text editor over a file: its document and a caret, which a range marker of the document keeps, so that it moves with the
   * edits before it; nothing is shown, so scrolling does nothing.
   */
  private static final class TextEditor extends UserDataHolderBase implements Editor {
    private final VirtualFile myFile;
    private RangeMarker myCaret;

    private TextEditor(VirtualFile file) {
      myFile = file;
    }

    @Override
    public Document getDocument() {
      return FileDocumentManager.getInstance().getDocument(myFile);
    }

    @Override
    public CaretModel getCaretModel() {
      return new CaretModel() {
        @Override
        public void moveToOffset(int offset) {
          if (myCaret != null) myCaret.dispose();
          myCaret = getDocument().createRangeMarker(offset, offset);
        }

        @Override
        public int getOffset() {
          return myCaret == null ? 0 : myCaret.getStartOffset();
        }
      };
    }

    @Override
    public ScrollingModel getScrollingModel() {
      return scrollType -> {
      };
    }

    @Override
    public MarkupModel getMarkupModel() {
      return null;
    }

    @Override
    public boolean isDisposed() {
      return false;
    }
  }
}
