// Stand-in for the host platform's LanguageFileType: only the members this code base calls.
package com.intellij.openapi.fileTypes;

public abstract class LanguageFileType implements FileType {
  private final com.intellij.lang.Language myLanguage;

  protected LanguageFileType(com.intellij.lang.Language language) {
    myLanguage = language;
  }

  public final com.intellij.lang.Language getLanguage() {
    return myLanguage;
  }
}
