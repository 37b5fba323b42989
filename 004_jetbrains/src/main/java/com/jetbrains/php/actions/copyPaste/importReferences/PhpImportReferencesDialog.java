/*
 * Shows a table of pasted references so the user can choose which to import and, for each,
 * optionally pick a replacement alias from the target scope. The constructor stores its inputs and
 * derives a shared plural name from the references' keywords. It then calls init(), which builds
 * the center panel and wraps each reference with its candidate aliases as one table row;
 * afterwards every row is selected. On OK, doOKAction narrows the reference collection to the
 * selected rows and writes each chosen alias into the caller's replacement map, keyed by FQN.
 * getSelectedElements returns that narrowed collection, and two column definitions draw the
 * reference cell and the alias combo box.
 */
package com.jetbrains.php.actions.copyPaste.importReferences;

import com.intellij.CommonBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBoxTableRenderer;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.table.JBTable;
import com.intellij.ui.table.TableView;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement.PhpUseKeyword;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportReferencesDialog extends DialogWrapper {
  /**
   * Computed once in the constructor and used in both the dialog title and the message label above
   * the table.
   */
  private final String myCommonElementsName;
  @NotNull
  private Collection<PhpReferenceInfo> myReferences;
  /**
   * Candidate aliases per reference; a reference missing from this map gets an empty set, which
   * leaves its alias cell blank and not editable.
   */
  private final Map<PhpReferenceInfo, Collection<String>> myPossibleAliases;
  /**
   * Caller-owned output map that doOKAction fills with FQN to chosen alias; this class only adds
   * entries, never removes them.
   */
  private final Map<String, String> myAliasFromTargetScopeReplacements;
  private JBTable myTable;
  /**
   * Row model whose item list doOKAction indexes with the table's selected row numbers.
   */
  private ListTableModel<PhpReferenceInfoWithPossibleAliases> myModel;

  public PhpImportReferencesDialog(@Nullable Project project,
                                   @NotNull Collection<PhpReferenceInfo> references,
                                   Map<PhpReferenceInfo, Collection<String>> possibleAliases,
                                   Map<String, String> aliasFromTargetScopeReplacements) {
    super(project);
    myReferences = references;
    myPossibleAliases = possibleAliases;
    myAliasFromTargetScopeReplacements = aliasFromTargetScopeReplacements;
    // Must run before init(), because createCenterPanel reads this name for its label.
    myCommonElementsName = getElementsCommonName();
    // init() triggers createCenterPanel, which assigns myTable and myModel, so the selection below
    // can only happen after this call.
    init();
    setTitle(PhpBundle.message("import.references.on.paste.dialog.title", StringUtil.capitalize(myCommonElementsName)));
    // Selecting every row means pressing OK without changes keeps all references.
    myTable.getSelectionModel().setSelectionInterval(0, myReferences.size() - 1);
  }

  @NotNull
  private String getElementsCommonName() {
    // Distinct keywords across all references.
    Set<PhpUseKeyword> keywords = myReferences.stream()
      .map(e -> e.getKeyword())
      .collect(Collectors.toSet());
    // A specific plural is returned only when all references share one keyword; a mix such as
    // classes plus functions yields no single item and falls through to "Elements".
    PhpUseKeyword onlyKeyword = ContainerUtil.getOnlyItem(keywords);
    if(onlyKeyword == PhpUseKeyword.CLASS) {
      return "classes";
    }
    else if(onlyKeyword == PhpUseKeyword.FUNCTION) {
      return "functions";
    }
    else if(onlyKeyword == PhpUseKeyword.CONSTANT) {
      return "constants";
    }
    return "Elements";
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(10, 4));
    // noinspection unchecked
    myModel = new ListTableModel<>(new PhpReferenceInfoColumnInfo(), new PhpPossibleAliasesColumnInfo());
    // Rows follow the order of myReferences, each starting with no alias chosen.
    myModel.setItems(ContainerUtil.map(myReferences,
                                       r -> new PhpReferenceInfoWithPossibleAliases(r, myPossibleAliases.getOrDefault(r, Collections
                                         .emptySet()))));
    myTable = new TableView<>(myModel);
    panel.add(ScrollPaneFactory.createScrollPane(myTable), BorderLayout.CENTER);
    panel.add(new JBLabel(PhpBundle.message("import.references.on.paste.dialog.message", myCommonElementsName),
                          UIUtil.ComponentStyle.SMALL, UIUtil.FontColor.BRIGHTER), BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new VerticalFlowLayout());
    JButton okButton = new JButton(CommonBundle.getOkButtonText());
    // Makes Enter trigger this button.
    getRootPane().setDefaultButton(okButton);

    buttonPanel.add(okButton);
    JButton cancelButton = new JButton(CommonBundle.getCancelButtonText());

    buttonPanel.add(cancelButton);

    // JBUI.size scales the 500 by 400 size for the current screen scaling.
    panel.setPreferredSize(JBUI.size(500, 400));
    return panel;
  }


  @Override
  protected void doOKAction() {
    // These indices point into the model's item list, read row by row below.
    int[] rows = myTable.getSelectedRows();
    myReferences = new ArrayList<>(rows.length);
    for (int row : rows) {
      PhpReferenceInfoWithPossibleAliases e = myModel.getItems().get(row);
      myReferences.add(e.myOriginalReferenceInfo);
      // A null alias means the user left "<no alias>" chosen, so no replacement is recorded.
      if(e.mySelectedAlias != null) {
        // If two selected rows share an FQN, the later row's alias overwrites the earlier one.
        myAliasFromTargetScopeReplacements.put(e.myOriginalReferenceInfo.getFqn(), e.mySelectedAlias);
      }
    }
    // The base class then closes the dialog with the OK exit code.
    super.doOKAction();
  }

  @Nullable
  @Override
  protected String getDimensionServiceKey() {
    // Key under which DialogWrapper remembers this dialog's size and position.
    return "#com.jetbrains.php.actions.copyPaste.importReferences.PhpImportReferencesDialog";
  }

  /**
   * Returns the full input before OK and only the selected references after doOKAction.
   */
  public Collection<PhpReferenceInfo> getSelectedElements() {
    return myReferences;
  }

  private static class PhpReferenceInfoColumnInfo extends ColumnInfo<PhpReferenceInfoWithPossibleAliases, String> {
    private PhpReferenceInfoColumnInfo() {
      super("Reference");
    }

    @Nullable
    @Override
    public String valueOf(PhpReferenceInfoWithPossibleAliases referenceInfo) {
      // The raw FQN is the cell value, but the renderer below ignores it and draws its own text.
      return referenceInfo.myOriginalReferenceInfo.getFqn();
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(PhpReferenceInfoWithPossibleAliases referenceInfo) {
      return new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          // The base call applies selection colors and borders; the text is then replaced.
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          // Shows the presentable FQN and, when the reference had an alias, the alias in
          // parentheses, e.g. "Foo" becomes "<fqn> (Foo)".
          setText(getReferenceText());
          if (referenceInfo.myOriginalReferenceInfo.getAliasName() != null) {
            // Italics mark references that were written through an alias.
            setFont(getFont().deriveFont(Font.ITALIC));
          }
          setIcon(getIcon(referenceInfo));

          return this;
        }

        @NotNull
        private String getReferenceText() {
          String text = PhpLangUtil.toPresentableFQN(referenceInfo.myOriginalReferenceInfo.getFqn());
          if (referenceInfo.myOriginalReferenceInfo.getAliasName() != null) {
            return text + " (" + referenceInfo.myOriginalReferenceInfo.getAliasName() + ")";
          }
          return text;
        }

        private Icon getIcon(PhpReferenceInfoWithPossibleAliases referenceInfo) {
          // CLASS and any keyword not listed share the class icon.
          switch (referenceInfo.myOriginalReferenceInfo.getKeyword()) {
            case CONSTANT:
              return PhpIcons.CONSTANT;
            case FUNCTION:
              return PhpIcons.FUNCTION;
            case CLASS:
            default:
              return PhpIcons.CLASS;
          }
        }
      };
    }
  }

  private static class PhpPossibleAliasesColumnInfo extends ColumnInfo<PhpReferenceInfoWithPossibleAliases, String> {
    /**
     * First combo entry, meaning keep the reference as is; setValue turns it back into null.
     */
    private static final String NO_ALIAS = "<no alias>";
    private static final String[] EMPTY_STRINGS = new String[0];

    private PhpPossibleAliasesColumnInfo() {
      super("Replace with alias from target scope");
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(PhpReferenceInfoWithPossibleAliases info) {
      // The combo lists NO_ALIAS and then the candidates, and opens on a single click.
      return new ComboBoxTableRenderer(ArrayUtil.prepend(NO_ALIAS, info.myPossibleAliasesFromScope.toArray(EMPTY_STRINGS))).withClickCount(1);
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(PhpReferenceInfoWithPossibleAliases info) {
      // Uses the same combo setup as the renderer, so what is shown and what can be picked always
      // match.
      return new ComboBoxTableRenderer(ArrayUtil.prepend(NO_ALIAS, info.myPossibleAliasesFromScope.toArray(EMPTY_STRINGS))).withClickCount(1);
    }

    @Override
    public void setValue(PhpReferenceInfoWithPossibleAliases aliases, String value) {
      // A picked NO_ALIAS clears the choice, so doOKAction records nothing for this row.
      if(value.equals(NO_ALIAS)) {
        aliases.mySelectedAlias = null;
      }
      else {
        aliases.mySelectedAlias = value;
      }
    }

    @Nullable
    @Override
    public String valueOf(PhpReferenceInfoWithPossibleAliases info) {
      // Returning null leaves the cell blank for rows that have no candidates.
      if(info.myPossibleAliasesFromScope.isEmpty()) {
        return null;
      }
      // Shows NO_ALIAS until the user picks a candidate.
      return StringUtil.notNullize(info.mySelectedAlias, NO_ALIAS);
    }

    @Override
    public boolean isCellEditable(PhpReferenceInfoWithPossibleAliases aliases) {
      // Only rows with at least one candidate can open the combo.
      return !aliases.myPossibleAliasesFromScope.isEmpty();
    }
  }

  /**
   * One table row: the reference, its alias candidates, and the user's mutable choice, which
   * setValue writes and doOKAction reads.
   */
  private static class PhpReferenceInfoWithPossibleAliases {
    private final PhpReferenceInfo myOriginalReferenceInfo;
    private final Collection<String> myPossibleAliasesFromScope;
    @Nullable
    private String mySelectedAlias;

    private PhpReferenceInfoWithPossibleAliases(PhpReferenceInfo originalReferenceInfo, Collection<String> possibleAliasesFromScope) {
      myOriginalReferenceInfo = originalReferenceInfo;
      myPossibleAliasesFromScope = possibleAliasesFromScope;
      mySelectedAlias = null;
    }
  }
}
