/*
 * Shows a dialog for picking one framework tool provider from a list and choosing whether it is
 * visible to the project only or globally. The constructor builds the Swing form first, then fills
 * the combo box with the given providers, selects the first one and defaults to project
 * visibility. Only then does it call init(), which asks createCenterPanel for the form. After the
 * dialog closes, callers read the choice through getSelectedProvider and isProjectVisibility.
 */
package com.jetbrains.php.framework.ui;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.php.FrameworkBundle;
import com.jetbrains.php.framework.generators.FrameworkDescriptionProvider;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FrameworkChooseProviderDialog extends DialogWrapper {

  private JPanel myMainPanel;
  private ComboBox myProviderComboBox;
  private JRadioButton myProjectVisibilityRadioButton;
  private JRadioButton myGlobalVisibilityRadioButton;

  protected FrameworkChooseProviderDialog(@NotNull final Component parent,
                                              List<? extends FrameworkDescriptionProvider> providers) {
    // setupUI must run before anything below, since it creates the combo box and radio buttons
    // that would otherwise still be null.
    super(parent, true);
    setupUI();
    setTitle(FrameworkBundle.message("framework.commands.form.messages.title.command.line.tools"));

    final DefaultComboBoxModel model = new DefaultComboBoxModel();
    for (FrameworkDescriptionProvider provider : providers) {
      model.addElement(provider);
    }
    myProviderComboBox.setModel(model);
    // The provider list must not be empty: on an empty model, selecting index 0 throws
    // IllegalArgumentException.
    myProviderComboBox.setSelectedIndex(0);
    // Each item is shown by its framework name rather than by the provider object's toString.
    myProviderComboBox.setRenderer(new ListCellRendererWrapper<FrameworkDescriptionProvider>() {
      public void customize(JList list, FrameworkDescriptionProvider value, int index, boolean selected, boolean hasFocus) {
        setText(value.getFrameworkName());
      }
    });

    myProjectVisibilityRadioButton.setSelected(true);

    // Called last, so the dialog is assembled only after the panel exists and holds its initial
    // selections.
    init();
  }

  @Nullable
  protected JComponent createCenterPanel() {
    return myMainPanel;
  }

  /**
   * Returns the provider object itself, as stored in the model, with a cast back from Object.
   */
  public FrameworkDescriptionProvider getSelectedProvider() {
    return (FrameworkDescriptionProvider)myProviderComboBox.getSelectedItem();
  }

  /**
   * The two radio buttons share a ButtonGroup, so false here means the global option is selected.
   */
  public boolean isProjectVisibility() {
    return myProjectVisibilityRadioButton.isSelected();
  }

  /**
   * Builds a 3x3 grid with 10-pixel insets. Row 0 holds the tool label and the combo box, which
   * spans columns 1 and 2. Row 1 holds the visibility label and the two radio buttons. Row 2 holds
   * a vertical spacer that takes spare height.
   */
  private void setupUI() {
    final JPanel panel1 = new JPanel();
    myMainPanel = panel1;
    panel1.setLayout(new GridLayoutManager(3, 3, new Insets(10, 10, 10, 10), -1, -1, false, false));
    final ComboBox comboBox1 = new ComboBox();
    myProviderComboBox = comboBox1;
    panel1.add(comboBox1, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                              GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    panel1.add(spacer1, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                            null, null, null));
    final JRadioButton radioButton1 = new JRadioButton();
    myProjectVisibilityRadioButton = radioButton1;
    radioButton1.setText("project");
    radioButton1.setMnemonic('P');
    radioButton1.setDisplayedMnemonicIndex(0);
    panel1.add(radioButton1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3,
                                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JRadioButton radioButton2 = new JRadioButton();
    myGlobalVisibilityRadioButton = radioButton2;
    radioButton2.setText("global");
    radioButton2.setMnemonic('G');
    radioButton2.setDisplayedMnemonicIndex(0);
    panel1.add(radioButton2, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3,
                                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JBLabel jBLabel1 = new JBLabel();
    jBLabel1.setText("Visibility:");
    panel1.add(jBLabel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JBLabel jBLabel2 = new JBLabel();
    jBLabel2.setText("Choose tool:");
    jBLabel2.setDisplayedMnemonic('T');
    // Index 7 of "Choose tool:" is the 't' of "tool", matching the 'T' mnemonic; setLabelFor below
    // moves focus to the combo box when it is used.
    jBLabel2.setDisplayedMnemonicIndex(7);
    panel1.add(jBLabel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jBLabel2.setLabelFor(comboBox1);
    final ButtonGroup buttonGroup;
    // Grouping makes the project and global options mutually exclusive.
    buttonGroup = new ButtonGroup();
    buttonGroup.add(radioButton1);
    buttonGroup.add(radioButton1);
    buttonGroup.add(radioButton2);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same panel that createCenterPanel hands to the dialog.
    return myMainPanel;
  }

}
