// Stand-in for the host platform's ComponentValidator: only the members this code base calls.
package com.intellij.openapi.ui;

public class ComponentValidator {
}
