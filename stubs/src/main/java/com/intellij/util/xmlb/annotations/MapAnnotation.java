// Stand-in for the host platform's MapAnnotation: only the members this code base calls.
package com.intellij.util.xmlb.annotations;

public @interface MapAnnotation {
}
