// Stand-in for the PHP plug-in's FrameworkDocumentationProvider: only the members this code base calls.
package com.jetbrains.php.framework;

public interface FrameworkDocumentationProvider {
}
