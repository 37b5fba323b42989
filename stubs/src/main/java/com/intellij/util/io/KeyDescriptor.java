// Stand-in for the host platform's KeyDescriptor: only the members this code base calls.
package com.intellij.util.io;

public class KeyDescriptor<T> {
}
