// Stand-in for the host platform's ActionLink: only the members this code base calls.
package com.intellij.ui.components.labels;

public class ActionLink {
}
