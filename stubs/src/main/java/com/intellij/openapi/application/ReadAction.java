// Stand-in for the host platform's ReadAction: only the members this code base calls.
package com.intellij.openapi.application;

public class ReadAction {
}
