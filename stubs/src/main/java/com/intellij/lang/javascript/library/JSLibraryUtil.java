// Stand-in for the JavaScript plug-in's JSLibraryUtil: only the members this code base calls.
package com.intellij.lang.javascript.library;

public class JSLibraryUtil {
  public static final String[] LIBRARY_DIR_NAMES = {"node_modules", "bower_components"};
}
