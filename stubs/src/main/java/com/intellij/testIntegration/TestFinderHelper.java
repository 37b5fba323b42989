// Stand-in for the host platform's TestFinderHelper: only the members this code base calls.
package com.intellij.testIntegration;

public class TestFinderHelper {
}
