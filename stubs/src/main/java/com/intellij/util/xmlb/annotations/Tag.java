// Stand-in for the host platform's Tag: only the members this code base calls.
package com.intellij.util.xmlb.annotations;

public @interface Tag {
}
