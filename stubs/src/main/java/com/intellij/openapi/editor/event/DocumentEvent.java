// Stand-in for the host platform's DocumentEvent: only the members this code base calls.
package com.intellij.openapi.editor.event;

public class DocumentEvent {
}
