// Stand-in for the PHP plug-in's PhpRemoteSdkAdditionalData: only the members this code base calls.
package com.jetbrains.php.remote.interpreter;

public class PhpRemoteSdkAdditionalData {
}
