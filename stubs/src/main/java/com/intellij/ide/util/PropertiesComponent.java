// Stand-in for the host platform's PropertiesComponent: only the members this code base calls.
package com.intellij.ide.util;

public class PropertiesComponent {
}
