// Stand-in for the host platform's ContainerUtil: only the members this code base calls.
package com.intellij.util.containers;

public class ContainerUtil {
}
