// Stand-in for the host platform's TemplateEditingListener: only the members this code base calls.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  void templateFinished(@org.jetbrains.annotations.NotNull Template template, boolean brokenOff);
}
