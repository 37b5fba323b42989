// Stand-in for the PHP plug-in's BladeFileType: only the members this code base calls.
package com.jetbrains.php.blade;

public class BladeFileType implements com.intellij.openapi.fileTypes.FileType {
  public static final BladeFileType INSTANCE = new BladeFileType();
}
