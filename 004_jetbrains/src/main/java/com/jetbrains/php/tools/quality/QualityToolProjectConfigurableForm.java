/*
 * A settings page where the user picks which quality tool configuration the project uses, with a
 * warning label and a link to the ignored-files settings. Subclasses supply the combo box, the
 * validation, and how the selected id is saved and read back; apply, isModified and reset move or
 * compare the id between the combo box and that saved value. The warning is recomputed whenever
 * the combo box fires an action or the project workspace configuration changes. The constructor
 * builds the fixed grid layout in code before attaching those listeners.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.labels.ActionLink;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration;
import com.jetbrains.php.config.PhpProjectWorkspaceConfigurationListener;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolProjectConfigurableForm implements SearchableConfigurable {
  /**
   * Concrete forms are registered as configurables under this extension point.
   */
  static ExtensionPointName<ConfigurableEP<QualityToolProjectConfigurableForm>> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.projectConfigurableForm");
  private JPanel myMainPanel;
  private QualityToolConfigurationComboBox myConfigurationBox;
  private JPanel myConfigurationPanel;
  private JLabel myWarningLabel;
  private ActionLink myShowIgnoredFilesActionLink;
  private ActionListener myValidateConfigurationListener;
  protected final Project myProject;


  public QualityToolProjectConfigurableForm(@NotNull final Project project) {
    myProject = project;
    // setupUI must run first, because it creates myConfigurationBox, which the bus connection and
    // the listener below use.
    setupUI();

    // The combo box is the parent disposable of this connection, so disposing the box in
    // disposeUIResources also ends the subscription.
    myProject.getMessageBus().connect(myConfigurationBox).subscribe(PhpProjectWorkspaceConfiguration.TOPIC,
                                                  (PhpProjectWorkspaceConfigurationListener)() -> updateWarningLabel());
    myValidateConfigurationListener = e -> updateWarningLabel();

    myConfigurationBox.getComboBox().addActionListener(myValidateConfigurationListener);
    // The label stays hidden until a combo box action or a workspace change runs validation.
    myWarningLabel.setVisible(false);
  }

  protected abstract void updateSelectedConfiguration(@Nullable String selectedItemId);

  @Nullable
  protected abstract String getSavedSelectedConfigurationId();

  /**
   * Returns a warning text for the id, or null when the selection is acceptable. Null hides the
   * label.
   */
  @Nullable
  protected abstract String validate(@Nullable String selectedItemId);

  private void updateWarningLabel() {
    final String selectedItemId = myConfigurationBox.getSelectedItemId();
    final String warningMessage = validate(selectedItemId);
    if (warningMessage != null) {
      myWarningLabel.setVisible(true);
      myWarningLabel.setText(warningMessage);
      myWarningLabel.setIcon(UIUtil.getBalloonErrorIcon());
    }
    else {
      myWarningLabel.setVisible(false);
    }
  }

  @NotNull
  public JComponent getComponent() {
    return myMainPanel;
  }

  /**
   * This returns the same panel that the constructor built; nothing is created lazily.
   */
  @Nullable
  @Override
  public JComponent createComponent() {
    return myMainPanel;
  }

  @Override
  public void apply() throws ConfigurationException {
    // The subclass does the saving. A null selection is passed on unchanged.
    updateSelectedConfiguration(myConfigurationBox.getSelectedItemId());
  }

  @Override
  public boolean isModified() {
    // A null selection or saved id is compared as the empty string.
    final String selectedItemId = StringUtil.notNullize(myConfigurationBox.getSelectedItemId());
    return !selectedItemId.equals(StringUtil.notNullize(getSavedSelectedConfigurationId()));
  }

  @Override
  public void reset() {
    // Reloads the combo box choices and selection from the saved id.
    myConfigurationBox.reset(myProject, getSavedSelectedConfigurationId());
  }

  @Override
  public void disposeUIResources() {
    // Clearing the field after removing the listener means a second call does not try to remove it
    // again.
    if (myValidateConfigurationListener != null) {
      myConfigurationBox.getComboBox().removeActionListener(myValidateConfigurationListener);
      myValidateConfigurationListener = null;
    }
    Disposer.dispose(myConfigurationBox);
  }

  @NotNull
  protected abstract QualityToolConfigurationComboBox createConfigurationComboBox();

  protected abstract QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable();

  /**
   * setupUI calls this first, because its layout code adds the two components created here.
   */
  private void createUIComponents() {
    myConfigurationBox = createConfigurationComboBox();
    myShowIgnoredFilesActionLink = new ActionLink(PhpBundle.message("action.detect.composer.json.open"), new AnAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // Clicks on a disabled link are ignored.
        if (myShowIgnoredFilesActionLink.isEnabled()) {
          ShowSettingsUtil.getInstance().editConfigurable(myProject, getIgnoredFilesConfigurable());
        }
      }
    });
    myShowIgnoredFilesActionLink.setPaintUnderline(false);
  }

  private void setupUI() {
    createUIComponents();
    JPanel mainPanel = new JPanel();
    myMainPanel = mainPanel;
    mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JPanel configurationPanel = new JPanel();
    myConfigurationPanel = configurationPanel;
    configurationPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // The numeric GridConstraints arguments are row, column, row span, column span, anchor, fill,
    // and the horizontal and vertical size policies.
    mainPanel.add(configurationPanel, new GridConstraints(0, 0, 1, 1, 1, 1, 3, 0, null, null, null));
    // The first row holds the label in column 0, the combo box in column 1, the link in column 2,
    // and a spacer in column 3 that absorbs extra width.
    Container configurationRow = new JPanel();
    configurationRow.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    configurationPanel.add(configurationRow, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    JLabel configurationLabel = new JLabel();
    configurationLabel.setText("Configuration:");
    configurationRow.add(configurationLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    configurationRow.add(myConfigurationBox, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null));
    configurationRow.add(new Spacer(), new GridConstraints(0, 3, 1, 1, 0, 1, 6, 1, null, null, null));
    // The text from the bundle may contain an '&' marker, which loadLabelText turns into the
    // link's mnemonic.
    loadLabelText(myShowIgnoredFilesActionLink,
                  ResourceBundle.getBundle("messages/PhpBundle").getString("guality.tool.configuration.show.ignored.files"));
    configurationRow.add(myShowIgnoredFilesActionLink, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null));
    Container warningRow = new JPanel();
    warningRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    configurationPanel.add(warningRow, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    JLabel warningLabel = new JLabel();
    myWarningLabel = warningLabel;
    // This placeholder text is replaced by updateWarningLabel before the label is ever shown.
    warningLabel.setText("Label");
    warningRow.add(warningLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    warningRow.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  // Sets the label text, treating the first single '&' as the mnemonic marker
  private void loadLabelText(JLabel label, String text) {
    // "Show &Ignored" becomes "Show Ignored" with mnemonic 'I' at index 5. "a&&b" becomes "a&b"
    // with no mnemonic, and a trailing '&' is dropped.
    StringBuffer buffer = new StringBuffer();
    boolean hasMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        // Only the first single '&' sets the mnemonic. Later markers are removed but otherwise
        // ignored.
        if (!hasMnemonic && text.charAt(i) != '&') {
          hasMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = buffer.length();
        }
      }
      buffer.append(text.charAt(i));
    }
    label.setText(buffer.toString());
    if (hasMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
