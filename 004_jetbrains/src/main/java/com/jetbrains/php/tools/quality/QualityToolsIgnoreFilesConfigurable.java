/*
 * A settings page for the list of files a quality tool ignores. The constructor builds the panels,
 * adds a toolbar with add, remove and clear actions, and binds the table to a model created from
 * the black list. When no black list is given, the table is hidden instead. Edits stay in the
 * table model until apply commits them and restarts code analysis. reset reverts the model, and
 * isModified reports its state. Subclasses provide the tool name used in the page title.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolsIgnoreFilesConfigurable implements SearchableConfigurable {
  @NotNull
  private final Project myProject;
  private JPanel myIgnoreFilesPanel;
  private JPanel myBlackListToolbarPanel;
  /**
   * The model is null when no black list was passed, which is why most methods check it before
   * use.
   */
  JBTable myBlackListTable;
  QualityToolBlackList.BlackListTableModel myBlackListTableModel;

  public QualityToolsIgnoreFilesConfigurable(@Nullable QualityToolBlackList qualityToolBlackList, @NotNull final Project project) {
    myProject = project;
    // Must run first, because the code below fills panels and a table that this call creates.
    $$$setupUI$$$();

    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add(new AnAction("Add file(s) to the list", null, AllIcons.General.Add) {
      @Override
      public void actionPerformed(@NotNull final AnActionEvent e) {
        if (myBlackListTableModel != null) {
          // The files chosen in the dialog are appended to the model through addAll.
          doChooseFiles(project, myBlackListTableModel::addAll);
        }
      }
    });

    actionGroup.add(new AnAction("Remove file(s) from the list", null, AllIcons.General.Remove) {
      @Override
      public void actionPerformed(@NotNull final AnActionEvent e) {
        removeSelectedFilesFromBlackList();
      }

      @Override
      public void update(@NotNull final AnActionEvent e) {
        // Removal is enabled only while at least one row is selected.
        e.getPresentation().setEnabled(myBlackListTable.getSelectedRows().length > 0);
      }
    });

    actionGroup.add(new AnAction("Clean the list", null, AllIcons.Actions.Delete) {
      @Override
      public void actionPerformed(@NotNull final AnActionEvent e) {
        if (myBlackListTableModel != null) {
          myBlackListTableModel.clear();
        }
      }
    });

    final ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("PhpQualityToolProjectConfigurable", actionGroup, true);
    myBlackListToolbarPanel.add(actionToolbar.getComponent(), BorderLayout.CENTER);

    if (qualityToolBlackList != null) {
      myBlackListTableModel = qualityToolBlackList.createTableModel();
      myBlackListTable.setModel(myBlackListTableModel);
    } else {
      // With the table hidden, the toolbar actions still appear, but their null-model checks make
      // them do nothing.
      myBlackListTable.setVisible(false);
    }

    myIgnoreFilesPanel.setBorder(IdeBorderFactory.createTitledBorder("Ignored files"));
  }

  final void removeSelectedFilesFromBlackList() {
    if (myBlackListTableModel != null) {
      myBlackListTableModel.removeAll(myBlackListTable.getSelectedRows());
    }
  }

  final void doChooseFiles(@NotNull final Project project, @NotNull final Consumer<? super List<VirtualFile>> consumer) {
    // The descriptor allows only plain files and permits multiple selection. The dialog opens at
    // the project's base directory, with the panel's parent as its owner.
    FileChooser.chooseFiles(new FileChooserDescriptor(true, false, false, false, false, true),
                            project, myIgnoreFilesPanel.getParent(),
                            project.getBaseDir(), consumer);
  }

  public void apply() throws ConfigurationException {
    if (myBlackListTableModel != null) {
      myBlackListTableModel.commit();
    }
    // Restarting the analyzer re-checks open files, so highlighting follows the committed list.
    DaemonCodeAnalyzer.getInstance(myProject).restart();
  }

  @Nullable
  public JComponent createComponent() {
    return myIgnoreFilesPanel;
  }

  public boolean isModified() {
    return myBlackListTableModel != null && myBlackListTableModel.isModified();
  }

  public void reset() {
    if (myBlackListTableModel != null) {
      myBlackListTableModel.reset();
    }
  }

  /**
   * Row i matches the i-th entry of the editable file list. Matching rows are added to the current
   * selection without clearing it. For example, with the list [a, b, c] and files {c, a}, rows 0
   * and 2 become selected.
   */
  public void selectFiles(@NotNull Collection<VirtualFile> files) {
    int i = 0;
    for (VirtualFile file : myBlackListTableModel.getEditableFileList()) {
      if (files.contains(file)) {
        myBlackListTable.addRowSelectionInterval(i, i);
      }
      i++;
    }
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Title)
  public String getDisplayName() {
    // For a tool name "X", this gives "X Ignored Files".
    return getQualityToolName() + " Ignored Files";
  }

  @NotNull
  protected abstract String getQualityToolName();

  /**
   * An outer one-cell grid holds the ignore-files panel. Inside it, a two-row grid puts the
   * toolbar panel on top with a fixed height and the table, in a scroll pane, below it, taking the
   * extra space.
   */
  private void $$$setupUI$$$() {
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myIgnoreFilesPanel = new JPanel();
    myIgnoreFilesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(myIgnoreFilesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myIgnoreFilesPanel.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myBlackListToolbarPanel = new JPanel();
    myBlackListToolbarPanel.setLayout(new BorderLayout(0, 0));
    panel2.add(myBlackListToolbarPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JScrollPane scrollPane1 = new JBScrollPane();
    panel2.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myBlackListTable = new JBTable();
    scrollPane1.setViewportView(myBlackListTable);
  }
}
