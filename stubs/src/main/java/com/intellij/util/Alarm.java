// Stand-in for the host platform's Alarm: only the members this code base calls.
package com.intellij.util;

public class Alarm {
}
