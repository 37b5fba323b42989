// Stand-in for the PHP plug-in's PhpContractUtil: only the members this code base calls.
package com.jetbrains.php.util;

public class PhpContractUtil {
}
