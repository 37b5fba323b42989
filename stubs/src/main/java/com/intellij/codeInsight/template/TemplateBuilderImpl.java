// Stand-in for the host platform's TemplateBuilderImpl: only the members this code base calls.
package com.intellij.codeInsight.template;

public class TemplateBuilderImpl {
}
