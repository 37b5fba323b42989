// Stand-in for the host platform's ExternalAnnotator: only the members this code base calls.
package com.intellij.lang.annotation;

public class ExternalAnnotator<T1, T2> {
}
