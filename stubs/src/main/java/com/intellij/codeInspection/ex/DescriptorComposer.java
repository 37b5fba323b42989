// Stand-in for the host platform's DescriptorComposer: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class DescriptorComposer {
  @org.jetbrains.annotations.NotNull
  public static String[] quickFixTexts(@org.jetbrains.annotations.NotNull com.intellij.codeInspection.reference.RefEntity where,
                                       @org.jetbrains.annotations.NotNull com.intellij.codeInspection.ui.InspectionToolPresentation presentation) {
    return new String[0];
  }
}
