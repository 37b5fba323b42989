// Stand-in for the host platform's NameSuggestionsField: only the members this code base calls.
package com.intellij.refactoring.ui;

public class NameSuggestionsField extends javax.swing.JComponent {
  private final javax.swing.JTextField myField = new javax.swing.JTextField();

  public NameSuggestionsField(String[] suggestions, com.intellij.openapi.project.Project project, com.intellij.openapi.fileTypes.FileType fileType) {
    if (suggestions.length > 0) myField.setText(suggestions[0]);
  }

  public javax.swing.JComponent getFocusableComponent() {
    return myField;
  }

  public String getEnteredName() {
    return myField.getText();
  }

  /**
   * The listener is dropped in this stub, so it never hears of edits, unlike the platform's field.
   */
  public void addDataChangedListener(DataChanged listener) {
  }

  public interface DataChanged {
    void dataChanged();
  }
}
