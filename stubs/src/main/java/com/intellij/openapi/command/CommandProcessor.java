// Stand-in for the host platform's CommandProcessor: only the members this code base calls.
package com.intellij.openapi.command;

public class CommandProcessor {
}
