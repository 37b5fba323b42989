// Stand-in for the host platform's WriteCommandAction: only the members this code base calls.
package com.intellij.openapi.command;

public class WriteCommandAction {
}
