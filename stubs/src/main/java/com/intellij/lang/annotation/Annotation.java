// Stand-in for the host platform's Annotation: only the members this code base calls.
package com.intellij.lang.annotation;

public class Annotation {
}
