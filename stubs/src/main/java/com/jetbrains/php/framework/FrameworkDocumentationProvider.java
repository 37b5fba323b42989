// Stand-in for the PHP plug-in's FrameworkDocumentationProvider: only the members this code base calls.
package com.jetbrains.php.framework;

public interface FrameworkDocumentationProvider {
  com.intellij.openapi.util.Key<Object> FRAMEWORKS_PSI_ELEMENT_KEY = com.intellij.openapi.util.Key.create("FRAMEWORKS_PSI_ELEMENT_KEY");
}
