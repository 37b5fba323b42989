// Stand-in for the host platform's ComponentPopupBuilder: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public class ComponentPopupBuilder {
}
