// Stand-in for the PHP plug-in's PhpSdkAdditionalData: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpSdkAdditionalData {
}
