// Stand-in for the host platform's Extensions: only the members this code base calls.
package com.intellij.openapi.extensions;

public class Extensions {
}
