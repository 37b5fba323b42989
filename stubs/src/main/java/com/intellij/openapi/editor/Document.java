// Stand-in for the host platform's Document: only the members this code base calls.
package com.intellij.openapi.editor;

public class Document {
}
