// Stand-in for the host platform's Module: only the members this code base calls.
package com.intellij.openapi.module;

public class Module {
}
