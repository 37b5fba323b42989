// Stand-in for the host platform's ProjectTopics: only the members this code base calls.
package com.intellij;

public class ProjectTopics {
  public static final com.intellij.util.messages.Topic<com.intellij.openapi.roots.ModuleRootListener> PROJECT_ROOTS =
    com.intellij.util.messages.Topic.create("project root changes", com.intellij.openapi.roots.ModuleRootListener.class);
}
