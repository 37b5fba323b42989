// Stand-in for the host platform's StartupManager: only the members this code base calls.
package com.intellij.openapi.startup;

public class StartupManager {
}
