// Stand-in for the host platform's JBPopup: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public class JBPopup {
}
