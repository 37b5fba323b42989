// Stand-in for the host platform's LightweightWindowEvent: only the members this code base calls.
package com.intellij.openapi.ui.popup;

public class LightweightWindowEvent {
}
