/*
 * Keeps the set of file paths a quality tool skips and persists it as a "state" element with one
 * child per path. It also offers a Swing table model for editing the list. The model works on its
 * own list of VirtualFiles: reset fills it from the stored paths, the edit methods change only
 * that list, isModified compares it with the stored paths, and commit writes it back. The stored
 * set changes only through addFile, loadState and commit.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Files a quality tool leaves out, kept by path as "file" elements with a "path" attribute.
 */
public abstract class QualityToolBlackList implements PersistentStateComponent<Element> {
  private static final String FILE = "file";
  private static final String PATH = "path";

  /**
   * A linked set holds each path once and iterates in insertion order, which gives getState, reset
   * and isModified a stable order.
   */
  private final Set<String> myPaths = new LinkedHashSet<>();

  public boolean containsFile(@Nullable VirtualFile file) {
    return file != null && myPaths.contains(file.getPath());
  }

  /**
   * @return false when the file was already in the list
   */
  public boolean addFile(@NotNull VirtualFile file) {
    return myPaths.add(file.getPath());
  }

  @NotNull
  public BlackListTableModel createTableModel() {
    return new BlackListTableModel();
  }

  @Override
  public Element getState() {
    Element state = new Element("state");
    for (String path : myPaths) {
      state.addContent(new Element(FILE).setAttribute(PATH, path));
    }
    return state;
  }

  @Override
  public void loadState(@NotNull Element state) {
    // Clearing first makes the loaded state replace the current list rather than merge with it;
    // children without a path attribute are skipped.
    myPaths.clear();
    for (Object file : state.getChildren(FILE)) {
      String path = ((Element)file).getAttributeValue(PATH);
      if (path != null) {
        myPaths.add(path);
      }
    }
  }

  /**
   * A copy of the list to edit: commit writes it back, reset drops the edits.
   */
  public class BlackListTableModel extends AbstractTableModel {
    private final List<VirtualFile> myFiles = new ArrayList<>();

    BlackListTableModel() {
      reset();
    }

    @Override
    public int getRowCount() {
      return myFiles.size();
    }

    @Override
    public int getColumnCount() {
      return 1;
    }

    @Override
    public String getColumnName(int column) {
      return "File";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      return myFiles.get(rowIndex).getPresentableUrl();
    }

    @NotNull
    public List<VirtualFile> getEditableFileList() {
      return myFiles;
    }

    public void addAll(@NotNull Collection<? extends VirtualFile> files) {
      for (VirtualFile file : files) {
        if (!myFiles.contains(file)) {
          myFiles.add(file);
        }
      }
      fireTableDataChanged();
    }

    public void removeAll(int[] rows) {
      // Removes from the last given row down, so with ascending rows such as {1, 3}, removing
      // index 3 first leaves index 1 still pointing at the same file.
      for (int i = rows.length - 1; i >= 0; i--) {
        myFiles.remove(rows[i]);
      }
      fireTableDataChanged();
    }

    public void clear() {
      myFiles.clear();
      fireTableDataChanged();
    }

    public boolean isModified() {
      List<String> paths = new ArrayList<>();
      myFiles.forEach(file -> paths.add(file.getPath()));
      // Order counts, so the same paths in another order report modified. A stored path that reset
      // could not find as a file is missing from the list, which also reports modified.
      return !paths.equals(new ArrayList<>(myPaths));
    }

    public void commit() {
      myPaths.clear();
      // The paths go through the set, so a file listed twice is stored once.
      myFiles.forEach(file -> myPaths.add(file.getPath()));
    }

    public void reset() {
      myFiles.clear();
      for (String path : myPaths) {
        VirtualFile file = VfsUtil.findFile(Paths.get(path), false);
        if (file != null) {
          myFiles.add(file);
        }
      }
      fireTableDataChanged();
    }
  }
}
