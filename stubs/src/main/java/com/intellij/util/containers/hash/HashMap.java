// Stand-in for the host platform's HashMap: only the members this code base calls.
package com.intellij.util.containers.hash;

public class HashMap<T1, T2> extends java.util.HashMap<T1, T2> {
}
