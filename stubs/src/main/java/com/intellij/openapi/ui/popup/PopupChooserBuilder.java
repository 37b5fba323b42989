// Stand-in for the host platform's PopupChooserBuilder: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public class PopupChooserBuilder<T> {
}
