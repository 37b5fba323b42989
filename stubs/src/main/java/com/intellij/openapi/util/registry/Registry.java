// Stand-in for the host platform's Registry: only the members this code base calls.
package com.intellij.openapi.util.registry;

public class Registry {
}
