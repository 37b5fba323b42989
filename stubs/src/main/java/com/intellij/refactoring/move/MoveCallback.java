// Stand-in for the host platform's MoveCallback: only the members this code base calls.
package com.intellij.refactoring.move;

public class MoveCallback {
}
