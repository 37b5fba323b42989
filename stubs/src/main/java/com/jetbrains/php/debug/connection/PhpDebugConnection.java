// Stand-in for the PHP plug-in's PhpDebugConnection: only the members this code base calls.
package com.jetbrains.php.debug.connection;

public class PhpDebugConnection {
}
