// Stand-in for the host platform's DataExternalizer: only the members this code base calls.
package com.intellij.util.io;

public interface DataExternalizer<T> {
}
