// Stand-in for the PHP plug-in's PhpRemoteInterpreterManager: only the members this code base calls.
package com.jetbrains.php.run.remote;

public class PhpRemoteInterpreterManager {
}
