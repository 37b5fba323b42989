// Stand-in for the database plug-in's KeepAliveActionDescriptor: only the members this code base calls.
package com.intellij.database.console;

public interface KeepAliveActionDescriptor {
}
