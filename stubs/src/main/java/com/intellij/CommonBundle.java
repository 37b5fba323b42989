// Stand-in for the host platform's CommonBundle: only the members this code base calls.
package com.intellij;

public class CommonBundle {
}
