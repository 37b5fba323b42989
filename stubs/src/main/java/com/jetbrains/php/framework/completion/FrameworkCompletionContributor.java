// Stand-in for the PHP plug-in's FrameworkCompletionContributor: only the members this code base calls.
package com.jetbrains.php.framework.completion;

public class FrameworkCompletionContributor {
  public static final com.intellij.openapi.util.Key<com.intellij.ui.EditorTextField> EDITOR_TEXT_FIELD_KEY =
    com.intellij.openapi.util.Key.create("FRAMEWORK_EDITOR_TEXT_FIELD_KEY");
}
