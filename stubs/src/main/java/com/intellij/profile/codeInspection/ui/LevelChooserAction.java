// Stand-in for the host platform's LevelChooserAction: only the members this code base calls.
package com.intellij.profile.codeInspection.ui;

import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Chooses a severity: a label showing the chosen one in this stand-in. */
public abstract class LevelChooserAction {
  private final Presentation myPresentation = new Presentation();
  private final JLabel myLabel = new JLabel();

  public LevelChooserAction(SeverityRegistrar registrar) {
  }

  protected abstract void onChosen(HighlightSeverity severity);

  public Presentation getTemplatePresentation() {
    return myPresentation;
  }

  public JComponent createCustomComponent(Presentation presentation, String place) {
    return myLabel;
  }

  public void setChosen(HighlightSeverity severity) {
    myLabel.setText(severity.getName());
  }
}
