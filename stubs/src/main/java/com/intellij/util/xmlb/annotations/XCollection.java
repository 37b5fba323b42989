// Stand-in for the host platform's XCollection: only the members this code base calls.
package com.intellij.util.xmlb.annotations;

public @interface XCollection {
}
