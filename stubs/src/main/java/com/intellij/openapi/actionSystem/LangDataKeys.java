// Stand-in for the host platform's LangDataKeys: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class LangDataKeys extends CommonDataKeys {
  public static final DataKey<com.intellij.ide.IdeView> IDE_VIEW = DataKey.create("IDEView");
}
