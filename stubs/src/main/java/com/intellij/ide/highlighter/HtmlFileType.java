// Stand-in for the host platform's HtmlFileType: only the members this code base calls.
package com.intellij.ide.highlighter;

public class HtmlFileType implements com.intellij.openapi.fileTypes.FileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();
}
