// Stand-in for the host platform's DescriptorComposer: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class DescriptorComposer {
  /** The names of the fixes the presentation offers for the entity. */
  @org.jetbrains.annotations.NotNull
  public static String[] quickFixTexts(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.reference.RefEntity where,
                                       @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ui.InspectionToolPresentation presentation) {
    QuickFixAction[] actions = presentation.getQuickFixes(where);
    String[] texts = new String[actions.length];
    for (int i = 0; i < actions.length; i++) texts[i] = actions[i].getTemplatePresentation().getText();
    return texts;
  }
}
