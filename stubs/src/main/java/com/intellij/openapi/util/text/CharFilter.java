// Stand-in for the host platform's CharFilter: only the members this code base calls.
package com.intellij.openapi.util.text;

public class CharFilter {
}
