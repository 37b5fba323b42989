// Stand-in for the PHP plug-in's PhpDirectoryByPsrProvider: only the members this code base calls.
package com.jetbrains.php.roots;

public interface PhpDirectoryByPsrProvider {
}
