// Stand-in for the PHP plug-in's ComposerUtils: only the members this code base calls.
package com.jetbrains.php.composer;

public class ComposerUtils {
  public static void refreshVendorDir(com.intellij.openapi.vfs.VirtualFile configFile) {
  }
}
