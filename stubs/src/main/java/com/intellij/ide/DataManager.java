// Stand-in for the host platform's DataManager: only the members this code base calls.
package com.intellij.ide;

public class DataManager {
}
