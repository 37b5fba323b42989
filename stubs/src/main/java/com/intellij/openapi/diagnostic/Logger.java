// Stand-in for the host platform's Logger: only the members this code base calls.
package com.intellij.openapi.diagnostic;

public class Logger {
}
