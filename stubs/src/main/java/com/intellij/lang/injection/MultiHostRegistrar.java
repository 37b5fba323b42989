// Stand-in for the host platform's MultiHostRegistrar: only the members this code base calls.
package com.intellij.lang.injection;

public class MultiHostRegistrar {
}
