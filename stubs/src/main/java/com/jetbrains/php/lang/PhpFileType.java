// Stand-in for the PHP plug-in's PhpFileType: only the members this code base calls.
package com.jetbrains.php.lang;

public class PhpFileType implements com.intellij.openapi.fileTypes.FileType {
  public static final PhpFileType INSTANCE = new PhpFileType();

  public String getDefaultExtension() {
    return "php";
  }
}
