/*
 * Builds the settings panel for one tool configuration lazily in createComponent: a path field, a
 * Validate button and a result label, plus the custom settings panel when getCustomConfigurable
 * supplies one. Pressing Validate runs the tool at the typed path with --version through
 * QualityToolProcessCreator, using the configuration's interpreter and timeout, and shows the text
 * that validate returns. isModified, apply and reset compare, copy or restore the path field
 * against the configuration and pass the same call on to the custom settings. Before
 * createComponent has run, they touch only the custom settings.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Form of one tool configuration: the tool's path, a button that runs the tool with --version and shows whether
 * validateMessage accepts its output and the custom settings pass their own check, and the configuration's custom
 * settings.
 */
public abstract class QualityToolConfigurableForm<C extends QualityToolConfiguration> implements Configurable {
  private final Project myProject;
  private final C myConfiguration;
  private final String myQualityToolName;
  /**
   * Fixed at construction by getCustomConfigurable, which subclasses override; null means the
   * panel has no custom section.
   */
  private final QualityToolCustomSettings myCustomConfigurable;
  private JPanel myPanel;
  private JTextField myToolPathField;

  public QualityToolConfigurableForm(@NotNull Project project, @NotNull C configuration, @NotNull String qualityToolName,
                                     @NotNull String toolExecutableName) {
    myProject = project;
    myConfiguration = configuration;
    myQualityToolName = qualityToolName;
    myCustomConfigurable = getCustomConfigurable(project, configuration);
  }

  @NotNull
  public C getConfiguration() {
    return myConfiguration;
  }

  /**
   * Judges the tool's --version output: true with "OK, ..." text when it will do, false with the reason otherwise.
   */
  @NotNull
  public abstract Pair<Boolean, String> validateMessage(String message);

  public abstract boolean isValidToolFile(VirtualFile file);

  @Nullable
  public QualityToolCustomSettings getCustomConfigurable(@NotNull Project project, @NotNull C configuration) {
    return null;
  }

  /**
   * "3.7.2" gives 3.7.2, "8.1" gives 8.1.0; text that doesn't start with a number gives null.
   */
  @Nullable
  public static Version extractVersion(@NotNull String text) {
    // "3.7.2-dev" splits into "3", "7" and "2-dev"; the last part fails to parse and stays 0,
    // giving 3.7.0. Only a bad first part yields null, and parts after the third are ignored.
    String[] parts = text.split("\\.");
    int[] numbers = new int[3];
    // Math.min keeps a short string in range: "8" parses one part and gives 8.0.0.
    for (int i = 0; i < Math.min(parts.length, 3); i++) {
      try {
        numbers[i] = Integer.parseInt(parts[i]);
      }
      catch (NumberFormatException e) {
        if (i == 0) {
          return null;
        }
      }
    }
    return new Version(numbers[0], numbers[1], numbers[2]);
  }

  @Override
  public JComponent createComponent() {
    // The panel is built once and later calls return the same one; the field set here is what
    // isModified, apply and reset check for null.
    if (myPanel == null) {
      myToolPathField = new JTextField(myConfiguration.getToolPath(), 40);
      JLabel result = new JLabel();
      JButton validate = new JButton("Validate");
      validate.addActionListener(e -> {
        // Validates the text in the field, not the saved path, so a path can be tried before it is
        // applied.
        Pair<Boolean, String> validation = validate(myToolPathField.getText());
        result.setText(validation.second);
      });
      JPanel pathRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pathRow.add(new JLabel(myQualityToolName + " path:"));
      pathRow.add(myToolPathField);
      pathRow.add(validate);
      myPanel = new JPanel();
      myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
      myPanel.add(pathRow);
      myPanel.add(result);
      if (myCustomConfigurable != null) {
        JPanel custom = new JPanel(new BorderLayout());
        custom.add(myCustomConfigurable.createComponent(), BorderLayout.CENTER);
        myPanel.add(custom);
      }
    }
    return myPanel;
  }

  private Pair<Boolean, String> validate(String toolPath) {
    try {
      String output = QualityToolProcessCreator.getToolOutput(myProject, myConfiguration.getInterpreterId(), toolPath,
                                                              myConfiguration.getTimeout(), "Validating...", myPanel, "--version")
        .getStdout();
      // The output is trimmed before validateMessage sees it, so trailing whitespace or a newline
      // from the tool does not reach its check.
      Pair<Boolean, String> result = validateMessage(output.trim());
      // a tool that will do still fails on a wrong custom setting, e.g. the phpcbf path
      if (result.first && myCustomConfigurable != null) {
        Pair<Boolean, String> custom = myCustomConfigurable.validate();
        if (!custom.first) return custom;
      }
      return result;
    }
    catch (ExecutionException e) {
      // When getToolOutput throws, the result is false and its message is shown in place of a
      // verdict on the tool.
      return Pair.create(false, e.getMessage());
    }
  }

  @Override
  public boolean isModified() {
    // && binds tighter than ||: the form is modified when the field exists and differs from the
    // stored path, or when the custom settings report a change.
    return myToolPathField != null && !myToolPathField.getText().equals(myConfiguration.getToolPath()) ||
           myCustomConfigurable != null && myCustomConfigurable.isModified();
  }

  @Override
  public void apply() throws ConfigurationException {
    if (myToolPathField != null) {
      myConfiguration.setToolPath(myToolPathField.getText());
    }
    if (myCustomConfigurable != null) {
      myCustomConfigurable.apply();
    }
  }

  @Override
  public void reset() {
    if (myToolPathField != null) {
      myToolPathField.setText(myConfiguration.getToolPath());
    }
    if (myCustomConfigurable != null) {
      myCustomConfigurable.reset();
    }
  }
}
