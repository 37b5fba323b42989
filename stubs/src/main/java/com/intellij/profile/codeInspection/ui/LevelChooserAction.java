// Stand-in for the host platform's LevelChooserAction: only the members this code base calls.
package com.intellij.profile.codeInspection.ui;

public class LevelChooserAction {
}
