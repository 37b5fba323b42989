// Stand-in for the host platform's TemplateEditingAdapter: only the members this code base calls.
package com.intellij.codeInsight.template;

public class TemplateEditingAdapter {
}
