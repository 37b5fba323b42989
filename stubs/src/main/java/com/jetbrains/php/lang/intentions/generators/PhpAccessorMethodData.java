// Stand-in for the PHP plug-in's PhpAccessorMethodData: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

public class PhpAccessorMethodData {
}
