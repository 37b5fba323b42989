// Stand-in for the host platform's FileTypes: only the members this code base calls.
package com.intellij.openapi.fileTypes;

public class FileTypes {
  public static final LanguageFileType PLAIN_TEXT = new LanguageFileType(null) {
  };
}
