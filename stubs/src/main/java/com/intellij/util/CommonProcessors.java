// Stand-in for the host platform's CommonProcessors: only the members this code base calls.
package com.intellij.util;

public class CommonProcessors {
}
