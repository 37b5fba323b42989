// Stand-in for the host platform's SkipDefaultsSerializationFilter: only the members this code base calls.
package com.intellij.util.xmlb;

public class SkipDefaultsSerializationFilter {
}
