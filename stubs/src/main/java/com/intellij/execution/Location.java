// Stand-in for the host platform's Location: only the members this code base calls.
package com.intellij.execution;

public class Location {
}
