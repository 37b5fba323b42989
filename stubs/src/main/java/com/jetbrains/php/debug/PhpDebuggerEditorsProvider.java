// Stand-in for the PHP plug-in's PhpDebuggerEditorsProvider: only the members this code base calls.
package com.jetbrains.php.debug;

public class PhpDebuggerEditorsProvider {
}
