// Stand-in for the PHP plug-in's PhpRuntimeLibraryRootsProvider: only the members this code base calls.
package com.jetbrains.php.config.library;

public interface PhpRuntimeLibraryRootsProvider {
}
