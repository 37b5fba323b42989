// Stand-in for the PHP plug-in's PhpFileViewProvider: only the members this code base calls.
package com.jetbrains.php.lang;

public interface PhpFileViewProvider {
}
