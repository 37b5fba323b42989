// Stand-in for the host platform's SkipDefaultValuesSerializationFilters: only the members this code base calls.
package com.intellij.util.xmlb;

public class SkipDefaultValuesSerializationFilters extends SkipDefaultsSerializationFilter {
}
