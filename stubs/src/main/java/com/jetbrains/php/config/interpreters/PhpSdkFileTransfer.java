// Stand-in for the PHP plug-in's PhpSdkFileTransfer: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpSdkFileTransfer {
}
