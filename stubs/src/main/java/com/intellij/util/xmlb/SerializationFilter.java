// Stand-in for the host platform's SerializationFilter: only the members this code base calls.
package com.intellij.util.xmlb;

public class SerializationFilter {
}
