// Stand-in for the PHP plug-in's PhpHelperScriptProvider: only the members this code base calls.
package com.jetbrains.php.remote;

public class PhpHelperScriptProvider {
}
