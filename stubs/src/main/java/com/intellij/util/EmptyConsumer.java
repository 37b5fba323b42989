// Stand-in for the host platform's EmptyConsumer: only the members this code base calls.
package com.intellij.util;

public class EmptyConsumer {
}
