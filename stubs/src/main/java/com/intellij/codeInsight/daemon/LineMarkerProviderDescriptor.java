// Stand-in for the host platform's LineMarkerProviderDescriptor: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public class LineMarkerProviderDescriptor {
}
