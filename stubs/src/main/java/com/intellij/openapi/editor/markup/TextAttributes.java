// Stand-in for the host platform's TextAttributes: only the members this code base calls.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
