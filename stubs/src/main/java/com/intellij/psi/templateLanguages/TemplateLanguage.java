// Stand-in for the host platform's TemplateLanguage: only the members this code base calls.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
