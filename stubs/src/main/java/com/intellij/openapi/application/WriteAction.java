// Stand-in for the host platform's WriteAction: only the members this code base calls.
package com.intellij.openapi.application;

public class WriteAction {
}
