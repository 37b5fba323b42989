/*
 * Builds the settings panel of the PHP_CodeSniffer validation inspection and binds each widget
 * straight to the inspection's public fields, so edits take effect as they are made. The
 * constructor seeds every widget from the inspection and attaches listeners that write back.
 * Project-dependent work runs in callbacks on the focused data context, falling back to the
 * default project. The coding-standard list comes from the selected tool configuration in init;
 * the refresh button runs the tool with -i, parses its output, appends "Custom" and stores the
 * list back into that configuration. The custom-rules dialog opens only while the inspection's
 * standard is "Custom".
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.DataManager;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.FixedSizeButton;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.ui.LevelChooserAction;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpTextFieldWithSdkBasedBrowse;
import com.jetbrains.php.tools.quality.CustomRulesSetupDialog;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.ui.PhpUiUtil;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSOptionsPanel {
  /**
   * Written to only when running the tool to list standards fails.
   */
  private static final Logger LOG = Logger.getInstance(PhpCSOptionsPanel.class);
  private JPanel myOptionsPanel;
  private JCheckBox myShowWarningsBox;
  private JComboBox<String> myStandardCombo;
  private JButton myRefreshButton;
  private JButton mySetupCustomStandardButton;
  private JPanel myWarningsPanel;
  private JCheckBox myShowSniffNamesBox;
  private JCheckBox myUseInstalledPaths;
  private PhpTextFieldWithSdkBasedBrowse myInstalledPathsTextField;
  private JBTextField myExtensionsTextField;
  /**
   * Shared state of the panel: every listener writes directly into this object's fields.
   */
  private final PhpCSValidationInspection myInspection;
  private LevelChooserAction myWarningLevelChooser;


  public PhpCSOptionsPanel(PhpCSValidationInspection validationInspection) {
    // Must run first, since it creates every widget the following lines attach listeners to; any
    // earlier access would hit null fields.
    $$$setupUI$$$();
    myRefreshButton.addActionListener(e -> updateStandards());
    myInspection = validationInspection;
    // The box shows the inverse of IGNORE_WARNINGS, and its listener keeps that inversion when
    // writing back.
    myShowWarningsBox.setSelected(!myInspection.IGNORE_WARNINGS);
    myShowWarningsBox.addActionListener(e -> myInspection.IGNORE_WARNINGS = !myShowWarningsBox.isSelected());
    // The check reads the inspection's CODING_STANDARD, which follows the combo only through the
    // listener that init adds.
    mySetupCustomStandardButton.addActionListener(e -> {
      if (checkCustomStandardEnabled()) {
        setupCustomRules();
      }
    });

    myUseInstalledPaths.setSelected(myInspection.USE_INSTALLED_PATHS);
    // Two listeners on one box: this one toggles the path field, the next one stores the flag.
    myUseInstalledPaths.addActionListener(e -> myInstalledPathsTextField.setEnabled(myUseInstalledPaths.isSelected()));
    myUseInstalledPaths.addActionListener(e -> myInspection.USE_INSTALLED_PATHS = myUseInstalledPaths.isSelected());
    myInstalledPathsTextField.setText(myInspection.INSTALLED_PATHS);
    // A disabled field keeps its text, so INSTALLED_PATHS survives turning the option off.
    myInstalledPathsTextField.setEnabled(myInspection.USE_INSTALLED_PATHS);

    // The browse field is initialised only once the focus context resolves; its SDK data may be
    // null, as getSdkAdditionalData explains.
    DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
      Project project = dataContext.getData(CommonDataKeys.PROJECT);
      if (project == null) {
        project = ProjectManager.getInstance().getDefaultProject();
      }
      myInstalledPathsTextField.init(project, getSdkAdditionalData(project), PhpBundle.message("quality.tool.phpcs.installed.paths"), false, true);
    });
    // The listener sits on the inner text field's document, so every keystroke, not only a browse
    // choice, updates INSTALLED_PATHS.
    myInstalledPathsTextField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        myInspection.INSTALLED_PATHS = myInstalledPathsTextField.getText();
      }
    });

    // Clears any label text from the fixed-size button.
    mySetupCustomStandardButton.setText("");

    myShowSniffNamesBox.setSelected(myInspection.SHOW_SNIFF_NAMES);
    myShowSniffNamesBox.addActionListener(e -> myInspection.SHOW_SNIFF_NAMES = myShowSniffNamesBox.isSelected());

    // Only seeds the chooser; later choices flow back through onChosen in createUIComponents.
    myWarningLevelChooser.setChosen(myInspection.getWarningLevel().getSeverity());

    // Called before the field is seeded, so whatever transferOldSettings leaves in EXTENSIONS is
    // what the field shows.
    if (myInspection.EXTENSIONS == null) {
      myInspection.transferOldSettings();
    }
    myExtensionsTextField.setText(myInspection.EXTENSIONS);
    myExtensionsTextField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        myInspection.EXTENSIONS = myExtensionsTextField.getText();
      }
    });
  }

  @Nullable
  private static PhpSdkAdditionalData getSdkAdditionalData(@NotNull Project project) {
    try {
      final PhpCSConfiguration phpcs = PhpCSProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
      if (phpcs == null || StringUtil.isEmpty(phpcs.getInterpreterId())) {
        return null;
      }

      final PhpInterpreter phpInterpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(phpcs.getInterpreterId());
      return phpInterpreter != null ? phpInterpreter.getPhpSdkAdditionalData() : null;
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  /**
   * Fills the combo asynchronously and then binds its selection to CODING_STANDARD. If the stored
   * standard is empty or in the configuration's list, the full list is shown and the stored one
   * selected; otherwise the combo holds only the stored value, so it stays visible. Example:
   * stored "PSR2" with list [PEAR, Custom] gives a combo containing just PSR2.
   */
  public void init() {
    DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
      Project project = dataContext.getData(CommonDataKeys.PROJECT);
      if (project == null) {
        project = ProjectManager.getInstance().getDefaultProject();
      }
      try {
        final PhpCSProjectConfiguration phpCSProjectConfiguration = PhpCSProjectConfiguration.getInstance(project);
        final PhpCSConfiguration phpcs = phpCSProjectConfiguration.findSelectedConfiguration(project);
        if (phpcs != null && standardsMatch(myInspection.CODING_STANDARD, phpcs.getStandards())) {
          myStandardCombo.setModel(new DefaultComboBoxModel<>(phpcs.getStandards()));
          // An empty stored standard counts as matching in standardsMatch but is not selected
          // here.
          if (!myInspection.CODING_STANDARD.isEmpty()) {
            myStandardCombo.setSelectedItem(myInspection.CODING_STANDARD);
          }
        }
        else {
          // Also taken when no configuration is selected, since phpcs is then null.
          myStandardCombo.setModel(new DefaultComboBoxModel<>(new String[]{myInspection.CODING_STANDARD}));
        }
      }
      catch (QualityToolValidationException e) {
        myStandardCombo.setModel(new DefaultComboBoxModel<>(new String[]{myInspection.CODING_STANDARD}));
      }
    });

    myStandardCombo.addActionListener(e -> {
      final Object selectedItem = myStandardCombo.getSelectedItem();
      // The instanceof check skips a null selection, so an empty model never writes to
      // CODING_STANDARD.
      if (selectedItem instanceof String) {
        myInspection.CODING_STANDARD = (String)selectedItem;
      }
    });
  }

  /**
   * Re-reads the standards from the tool itself and reports the outcome in a balloon anchored at
   * the combo.
   */
  private void updateStandards() {
    DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
      Project project = dataContext.getData(CommonDataKeys.PROJECT);
      if (project == null) {
        project = ProjectManager.getInstance().getDefaultProject();
      }
      try {
        final PhpCSProjectConfiguration phpCSProjectConfiguration = PhpCSProjectConfiguration.getInstance(project);
        final PhpCSConfiguration phpCSConfiguration = phpCSProjectConfiguration.findSelectedConfiguration(project);
        if (phpCSConfiguration == null) {
          PhpUiUtil.showBalloon(PhpBundle.message("validation.value.is.not.specified.or.invalid", "Code Sniffer"),
                                MessageType.ERROR,
                                myStandardCombo
          );
          return;
        }

        // The extra path is passed only while its check box is on; null makes the tool list just
        // its own standards.
        final String[] installedStandards = getInstalledStandards(
          project, phpCSConfiguration, getOptionsPanel(),
          myInspection.USE_INSTALLED_PATHS ? myInspection.INSTALLED_PATHS : null
        );

        // Zero standards covers both a failed run and output without the expected prefix.
        if (installedStandards.length == 0) {
          PhpUiUtil.showBalloon(
            PhpBundle.message("quality.tool.phpcs.can.not.retrieve.standards"),
            MessageType.ERROR,
            myStandardCombo
          );
          return;
        }
        // "Custom" is always last and is written into the configuration, so a later init can match
        // it.
        String[] updatedStandards = ArrayUtil.append(installedStandards, "Custom");
        phpCSConfiguration.setStandards(updatedStandards);

        final Object selectedItem = myStandardCombo.getSelectedItem();
        String selectedStandard = selectedItem instanceof String ? (String)selectedItem : "";
        myStandardCombo.setModel(new DefaultComboBoxModel<>(updatedStandards));
        // A previous choice that is still listed is kept, otherwise the first standard is used.
        // Example: "PSR2" against [PEAR, PSR2, Zend, Custom] stays PSR2; "Foo" becomes PEAR.
        myStandardCombo.setSelectedItem(standardsMatch(selectedStandard, updatedStandards) ? selectedStandard : updatedStandards[0]);

        PhpUiUtil.showBalloon(PhpBundle.message("quality.tool.coding.stardards.has.been.updated"), MessageType.INFO, myStandardCombo);
      }
      catch (QualityToolValidationException e) {
        PhpUiUtil.showBalloon(e.getMessage(), MessageType.ERROR, myStandardCombo);
      }
    });
  }

  /**
   * Creates the components that $$$setupUI$$$ does not construct itself, and is called at its
   * start.
   */
  private void createUIComponents() {
    myRefreshButton = new FixedSizeButton();
    myRefreshButton.setIcon(PhpIcons.REFRESH);
    mySetupCustomStandardButton = new FixedSizeButton();
    myWarningsPanel = new JPanel();
    myWarningsPanel.setLayout(new BorderLayout());
    // onChosen runs only on a user choice after construction, by which time myInspection has been
    // assigned.
    myWarningLevelChooser = new LevelChooserAction(InspectionProfileManager.getInstance().getSeverityRegistrar()) {
      @Override
      protected void onChosen(HighlightSeverity severity) {
        myInspection.setWarningLevel(HighlightDisplayLevel.find(severity));
      }
    };
    // Hosts the chooser's button in the warnings panel placed beside the "Show warning as" box.
    myWarningsPanel.add(myWarningLevelChooser.createCustomComponent(myWarningLevelChooser.getTemplatePresentation(), "unknown"));
  }

  /**
   * Builds the panel: one row for each option, a label or check box before its field.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myOptionsPanel = new JPanel();
    // Six rows by four columns: options in rows 0 to 4, and row 5 holds a spacer that takes the
    // spare vertical space.
    myOptionsPanel.setLayout(new GridLayoutManager(6, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myShowWarningsBox = new JCheckBox("Show warning as:");
    myOptionsPanel.add(myShowWarningsBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(myWarningsPanel, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myShowSniffNamesBox = new JCheckBox("Show sniff name");
    myOptionsPanel.add(myShowSniffNamesBox, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(new JLabel("Coding standard:"), new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myStandardCombo = new JComboBox<>();
    myOptionsPanel.add(myStandardCombo, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(myRefreshButton, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(mySetupCustomStandardButton, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myUseInstalledPaths = new JCheckBox("Installed standards path:");
    myOptionsPanel.add(myUseInstalledPaths, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myInstalledPathsTextField = new PhpTextFieldWithSdkBasedBrowse();
    myOptionsPanel.add(myInstalledPathsTextField, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(new JLabel("File extensions:"), new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myExtensionsTextField = new JBTextField();
    myOptionsPanel.add(myExtensionsTextField, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOptionsPanel.add(new Spacer(), new GridConstraints(5, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myOptionsPanel;
  }

  /**
   * Null and empty count as a match, so an unset standard never forces the single-item fallback in
   * init.
   */
  private static boolean standardsMatch(String standard, String[] installedStandards) {
    return standard == null || standard.isEmpty() || Arrays.asList(installedStandards).contains(standard);
  }

  public JPanel getOptionsPanel() {
    return myOptionsPanel;
  }

  /**
   * Runs the tool with -i and parses the sorted, de-duplicated standard names from stdout. Any
   * execution failure or output without the prefix yields an empty array rather than an exception.
   */
  @NotNull
  static String[] getInstalledStandards(
    @Nullable Project project,
    @NotNull PhpCSConfiguration phpcs,
    @Nullable JComponent parentPanel,
    @Nullable String installedStandardsPath
  ) {
    final String selectStandardsPrefix = "The installed coding standards are";
    try {
      // With a path, installed_paths is set for this run only via --runtime-set, so standards
      // under that path are listed too.
      final String[] params = installedStandardsPath == null ?
                              new String[]{"-i"} :
                              new String[]{"--runtime-set", "installed_paths", installedStandardsPath,
                                "-i"};
      // A null project is replaced by the default project here, as getToolOutput receives one.
      final ProcessOutput processOutput = QualityToolProcessCreator.getToolOutput(
        project != null ? project : ProjectManager.getInstance().getDefaultProject(),
        phpcs.getInterpreterId(),
        phpcs.getToolPath(),
        phpcs.getTimeout(),
        "Getting Installed Standards...",
        parentPanel,
        params
      );
      String standardsList = processOutput.getStdout();
      // Without the prefix the output is not parsed and the method falls through to the empty
      // array.
      if (standardsList.contains(selectStandardsPrefix)) {
        standardsList = standardsList.replace(selectStandardsPrefix, "");
        // The TreeSet sorts the names and drops duplicates.
        Set<String> resultList = new TreeSet<>();
        // split in case the list is presented as "Std1, Std2, and Std3" and in case it's "Std1 Std2 and Std3"
        for (String s : standardsList.split(",?\\s+")) {
          final String standard = s.trim();
          if (!standard.isEmpty() && !"and".equals(standard)) {
            resultList.add(s.trim());
          }
        }
        return ArrayUtil.toStringArray(resultList);
      }
    }
    catch (ExecutionException e) {
      // Logged at warn level; the caller gets an empty array and shows its own message.
      LOG.warn("Failed getting installed standards for " + phpcs.getToolPath(), e);
    }
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  /**
   * Reports through a balloon and returns false unless the stored standard is exactly "Custom".
   */
  private boolean checkCustomStandardEnabled() {
    final boolean isEnabled = "Custom".equals(myInspection.CODING_STANDARD);
    if (!isEnabled) {
      PhpUiUtil.showBalloon(PhpBundle.message("quality.tool.phpcs.custom.rules.warning"), MessageType.ERROR, myStandardCombo);
    }
    return isEnabled;
  }

  /**
   * Opens the custom ruleset dialog for the selected configuration, pre-filled with the current
   * ruleset path. An empty interpreter id passes a null interpreter. Only a confirmed dialog
   * updates CUSTOM_RULESET_PATH and reselects "Custom".
   */
  private void setupCustomRules() {
    DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
      Project project = dataContext.getData(CommonDataKeys.PROJECT);
      if (project == null) {
        project = ProjectManager.getInstance().getDefaultProject();
      }
      try {
        final PhpCSProjectConfiguration phpCSProjectConfiguration = PhpCSProjectConfiguration.getInstance(project);
        final PhpCSConfiguration phpcs = phpCSProjectConfiguration.findSelectedConfiguration(project);
        if (phpcs == null) {
          PhpUiUtil.showBalloon(PhpBundle.message("validation.value.is.not.specified.or.invalid", "Code Sniffer"),
                                MessageType.ERROR,
                                myStandardCombo
          );
          return;
        }
        final PhpInterpreter phpInterpreter = StringUtil.isEmpty(phpcs.getInterpreterId())
                                              ? null
                                              : PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(phpcs.getInterpreterId());
        CustomRulesSetupDialog dialog =
          new PhpCSCustomRulesSetupDialog(project, phpInterpreter, myOptionsPanel, myInspection.CUSTOM_RULESET_PATH);

        if (dialog.showAndGet()) {
          myInspection.CUSTOM_RULESET_PATH = dialog.getCustomRulesPath();
          reselectCustomStandard();
        }
      }
      catch (QualityToolValidationException e) {
        PhpUiUtil.showBalloon(e.getMessage(), MessageType.ERROR, myStandardCombo);
      }
    });
  }

  /**
   * Selects the first item, then "Custom" if the combo lists it; when "Custom" is absent the first
   * item stays selected.
   */
  private void reselectCustomStandard() {
    myStandardCombo.setSelectedIndex(0);
    IntStream.range(0, myStandardCombo.getItemCount())
             .filter(x -> myStandardCombo.getItemAt(x).equals("Custom")).findFirst()
             .ifPresent(myStandardCombo::setSelectedIndex);
  }
}
