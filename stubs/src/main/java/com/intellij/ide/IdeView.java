// Stand-in for the host platform's IdeView: only the members this code base calls.
package com.intellij.ide;

public class IdeView {
}
