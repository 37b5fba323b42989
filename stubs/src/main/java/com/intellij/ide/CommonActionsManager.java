// Stand-in for the host platform's CommonActionsManager: only the members this code base calls.
package com.intellij.ide;

public class CommonActionsManager {
}
