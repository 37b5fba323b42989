// Stand-in for the host platform's ReadActionProcessor: only the members this code base calls.
package com.intellij.openapi.application;

public class ReadActionProcessor<T> {
}
