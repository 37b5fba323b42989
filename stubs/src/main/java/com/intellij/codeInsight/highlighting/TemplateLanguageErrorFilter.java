// Stand-in for the host platform's TemplateLanguageErrorFilter: only the members this code base calls.
package com.intellij.codeInsight.highlighting;

public class TemplateLanguageErrorFilter {
}
