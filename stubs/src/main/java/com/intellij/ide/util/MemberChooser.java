// Stand-in for the host platform's MemberChooser: only the members this code base calls.
package com.intellij.ide.util;

public class MemberChooser<T extends com.intellij.codeInsight.generation.ClassMember> extends com.intellij.openapi.ui.DialogWrapper {
  private final java.util.List<T> mySelected = new java.util.ArrayList<>();

  public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, com.intellij.openapi.project.Project project) {
    super(project);
  }

  @Override
  protected javax.swing.JComponent createCenterPanel() {
    return null;
  }

  public void setCopyJavadocVisible(boolean visible) {
  }

  public void selectElements(com.intellij.codeInsight.generation.ClassMember[] elements) {
  }

  /**
   * Always empty here; the host returns what the user picked.
   */
  public java.util.List<T> getSelectedElements() {
    return mySelected;
  }
}
