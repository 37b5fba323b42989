// Stand-in for the host platform's LanguageTextField: only the members this code base calls.
package com.intellij.ui;

public class LanguageTextField {
}
