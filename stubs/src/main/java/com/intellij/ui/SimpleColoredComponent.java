// Stand-in for the host platform's SimpleColoredComponent: only the members this code base calls.
package com.intellij.ui;

public class SimpleColoredComponent {
}
