// Stand-in for the host platform's ConcurrentCollectionFactory: only the members this code base calls.
package com.intellij.concurrency;

public class ConcurrentCollectionFactory {
}
