/*
 * Settings form for the optional phpcbf beautifier path, shown as a collapsible section under the
 * code sniffer settings. The constructor builds the widgets, attaches a file chooser limited to
 * phpcbf executables and expands the section only when a path is already stored. reset, isModified
 * and apply copy the path between the text field and the shared PhpCSConfiguration. validate
 * checks the path on disk, then runs the tool with --version and passes its stdout to
 * PhpCSConfigurableForm.doValidation.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.HideableDecorator;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PathUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolCustomSettings;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSCustomOptionsForm extends QualityToolCustomSettings {

  @NotNull
  private final Project myProject;
  /**
   * Holds the beautifier path this form reads and writes; it also supplies the interpreter id and
   * timeout that validate uses.
   */
  private final PhpCSConfiguration myConfiguration;
  private TextFieldWithBrowseButton myBeautifierPathField;
  private JPanel myPhpcsbfPanel;
  private JPanel myTopPanel;

  public PhpCSCustomOptionsForm(@NotNull Project project, PhpCSConfiguration configuration) {
    myProject = project;
    myConfiguration = configuration;
    // Creates every field used below, so it must run before the chooser and decorator are
    // attached, or those fields would still be null.
    $$$setupUI$$$();

    // The first flag allows choosing files, and the rest are false, so only files can be selected;
    // directories stay visible so the user can navigate into them.
    FileChooserDescriptor fileChooserDescriptor = new FileChooserDescriptor(true, false, false, false, false, false){
      @Override
      public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
        return file.isDirectory() || isValidBeautifierTool(file.getPath());
      }
    };

    myBeautifierPathField.addBrowseFolderListener(PhpBundle
                                                    .message("quality.tool.phpcbf.location"), PhpBundle
                                                    .message("quality.tool.phpcbf.location.descr"), null, fileChooserDescriptor);
    HideableDecorator hideableDecorator = new HideableDecorator(myTopPanel, PhpBundle.message("quality.tool.phpcbf.settings"), false);
    hideableDecorator.setContentComponent(myPhpcsbfPanel);
    // The section starts expanded only when a beautifier path is already stored, so an unset tool
    // stays collapsed.
    hideableDecorator.setOn(!StringUtil.isEmpty(myConfiguration.getPhpCodeBeautifierPath()));
  }

  /**
   * Matches the bare file name only, so "/usr/bin/phpcbf" and "C:\\tools\\phpcbf.bat" pass, while
   * "phpcbf.phar" does not.
   */
  static boolean isValidBeautifierTool(String path) {
    String filename = PathUtil.getFileName(path);
    return filename.equals("phpcbf") || filename.equals("phpcbf.bat");
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Title)
  public String getDisplayName() {
    return PhpBundle.message("quality.tool.phpcbf.settings");
  }

  @Override
  @Nullable
  public JComponent createComponent() {
    return myTopPanel;
  }

  @Override
  public boolean isModified() {
    // A change counts as a modification even when only whitespace differs, because the raw field
    // text is compared.
    return !myConfiguration.getPhpCodeBeautifierPath().equals(myBeautifierPathField.getText());
  }

  @Override
  public void reset() {
    myBeautifierPathField.setText(myConfiguration.getPhpCodeBeautifierPath());
  }

  @Override
  public void apply() throws ConfigurationException {
    myConfiguration.setPhpCodeBeautifierPath(myBeautifierPathField.getText());
  }

  @NotNull
  @Override
  public Pair<Boolean, String> validate() {
    final String path = myBeautifierPathField.getText();
    // A blank path is accepted because the beautifier is optional.
    if (StringUtil.isEmptyOrSpaces(path)) {
      return Pair.create(true, "");
    }
    File file = new File(path);
    Pair<Boolean, String> pair;
    // The checks run from cheapest to costliest, so the tool is only run once the path is known to
    // name an existing phpcbf file.
    if (!file.exists()) {
      pair = Pair.create(false, PhpBundle.message("framework.composer.file.0.is.not.found", path));
    }
    else if (file.isDirectory()) {
      pair = Pair.create(false, PhpBundle.message("framework.composer.path.validation.0.is.a.directory", path));
    }
    else if (!isValidBeautifierTool(path)) {
      pair = Pair.create(false, PhpBundle.message("quality.tool.selected.file.is.not.phpcbf"));
    }
    else {
      try {
        // Runs the chosen tool with the configured interpreter and timeout, showing
        // "Validating..." over the top panel while it waits.
        final ProcessOutput processOutput = QualityToolProcessCreator.getToolOutput(myProject, myConfiguration.getInterpreterId(), path,
                                                                                    myConfiguration.getTimeout(),
                                                                                    "Validating...",
                                                                                    myTopPanel, "--version");
        pair = PhpCSConfigurableForm.doValidation(processOutput.getStdout());
      }
      catch (ExecutionException e) {
        // A failure to launch returns at once with the exception text as the message.
        return Pair.create(false, e.getMessage());
      }
    }
    return pair;
  }

  /**
   * Builds the form's component tree.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myTopPanel = new JPanel();
    myTopPanel.setLayout(new BorderLayout(0, 0));
    myPhpcsbfPanel = new JPanel();
    // Column 0 holds the fixed-size label and column 1 holds the path field's panel, which grows
    // with the window.
    myPhpcsbfPanel.setLayout(new GridLayoutManager(1, 2, new Insets(5, 0, 0, 0), -1, -1, false, false));
    myTopPanel.add(myPhpcsbfPanel, BorderLayout.CENTER);
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPhpcsbfPanel.add(panel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, true));
    myBeautifierPathField = new TextFieldWithBrowseButton();
    panel1.add(myBeautifierPathField, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JBLabel jBLabel1 = new JBLabel();
    // The label text comes from PhpBundle and may contain a mnemonic marker, which loadLabelText
    // removes.
    loadLabelText(jBLabel1, ResourceBundle.getBundle("messages/PhpBundle").getString("quality.tool.phpcbf.path"));
    myPhpcsbfPanel.add(jBLabel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myTopPanel;
  }

  /**
   * A single '&' marks the next character as the mnemonic and is removed, so "&Path" shows "Path"
   * with mnemonic 'P' at index 0. A doubled "&&" yields one literal '&', so "A&&B" shows "A&B".
   * Only the first marker counts, and a trailing '&' is dropped.
   */
  private void loadLabelText(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
