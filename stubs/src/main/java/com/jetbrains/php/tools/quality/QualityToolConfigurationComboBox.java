// Stand-in for the PHP plug-in's QualityToolConfigurationComboBox: only the members this code base calls.
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.ui.PhpNamedCloneableItemsListEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Picks one of a tool's configurations: a combo box of their names, filled by reset. */
public abstract class QualityToolConfigurationComboBox<C extends QualityToolConfiguration> extends JPanel implements Disposable {
  /** One entry: a configuration's id and name. */
  public static class QualityToolConfigurationItem {
    private final String myId;
    private final String myName;

    public QualityToolConfigurationItem(String id, String name) {
      myId = id;
      myName = name;
    }

    public String getId() {
      return myId;
    }

    public String getName() {
      return myName;
    }

    @Override
    public String toString() {
      return myName;
    }
  }

  protected final Project myProject;
  private final JComboBox<QualityToolConfigurationItem> myComboBox = new JComboBox<>();

  public QualityToolConfigurationComboBox(@Nullable Project project) {
    super(new BorderLayout());
    myProject = project;
    add(myComboBox, BorderLayout.CENTER);
  }

  @NotNull
  protected abstract ActionListener createBrowserAction(@NotNull Project project);

  @NotNull
  protected abstract List<C> getItems();

  @NotNull
  protected abstract C getDefaultItem();

  public JComboBox<QualityToolConfigurationItem> getComboBox() {
    return myComboBox;
  }

  @Nullable
  public QualityToolConfigurationItem getSelectedItem() {
    return (QualityToolConfigurationItem)myComboBox.getSelectedItem();
  }

  @Nullable
  public String getSelectedItemId() {
    QualityToolConfigurationItem item = getSelectedItem();
    return item == null ? null : item.getId();
  }

  public void reset(Project project, @Nullable String selectedId) {
    myComboBox.removeAllItems();
    for (C item : getItems()) {
      QualityToolConfigurationItem entry = new QualityToolConfigurationItem(item.getId(), item.getPresentableName(project));
      myComboBox.addItem(entry);
      if (item.getId().equals(selectedId)) myComboBox.setSelectedItem(entry);
    }
  }

  /** Opens the list of configurations: no dialog is shown in this stand-in. */
  protected void editConfigurableList(PhpNamedCloneableItemsListEditor<C> list, @Nullable QualityToolConfigurationItem selected) {
  }

  @Override
  public void dispose() {
  }
}
