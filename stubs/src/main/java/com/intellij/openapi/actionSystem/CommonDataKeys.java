// Stand-in for the host platform's CommonDataKeys: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class CommonDataKeys {
}
