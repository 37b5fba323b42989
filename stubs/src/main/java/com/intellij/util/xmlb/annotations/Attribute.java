// Stand-in for the host platform's Attribute: only the members this code base calls.
package com.intellij.util.xmlb.annotations;

public @interface Attribute {
}
