// Stand-in for the host platform's TemplateEditingAdapter: only the members this code base calls.
package com.intellij.codeInsight.template;

public abstract class TemplateEditingAdapter implements TemplateEditingListener {
  @Override
  public void templateFinished(@org.jetbrains.annotations.NotNull Template template, boolean brokenOff) {
  }
}
