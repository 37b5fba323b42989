// Stand-in for the PHP plug-in's PhpDirectoryProvider: only the members this code base calls.
package com.jetbrains.php.roots;

public interface PhpDirectoryProvider {
}
