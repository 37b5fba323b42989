// Stand-in for the host platform's InplaceButton: only the members this code base calls.
package com.intellij.ui;

public class InplaceButton {
}
