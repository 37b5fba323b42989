// Stand-in for the host platform's LangDataKeys: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class LangDataKeys extends CommonDataKeys {
  public static final DataKey<com.intellij.ide.IdeView> IDE_VIEW = DataKey.create("IDEView");
  /** Where the user moves the elements to, e.g. the class they were dropped on. */
  public static final DataKey<com.intellij.psi.PsiElement> TARGET_PSI_ELEMENT = DataKey.create("psi.TargetElement");
}
