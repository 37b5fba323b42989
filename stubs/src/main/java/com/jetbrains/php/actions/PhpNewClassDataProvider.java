// Stand-in for the PHP plug-in's PhpNewClassDataProvider: only the members this code base calls.
package com.jetbrains.php.actions;

public interface PhpNewClassDataProvider {
}
