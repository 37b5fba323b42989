// Stand-in for the host platform's MemberChooser: only the members this code base calls.
package com.intellij.ide.util;

public class MemberChooser<T> {
}
