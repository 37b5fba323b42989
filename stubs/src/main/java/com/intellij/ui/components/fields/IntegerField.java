// Stand-in for the host platform's IntegerField: only the members this code base calls.
package com.intellij.ui.components.fields;

public class IntegerField {
}
