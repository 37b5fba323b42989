// Stand-in for the host platform's HideableDecorator: only the members this code base calls.
package com.intellij.ui;

public class HideableDecorator {
}
