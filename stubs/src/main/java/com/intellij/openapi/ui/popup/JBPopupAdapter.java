// Stand-in for the host platform's JBPopupAdapter: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public abstract class JBPopupAdapter implements JBPopupListener {
}
