// Stand-in for the PHP plug-in's PhpWorkaroundUtil: only the members this code base calls.
package com.jetbrains.php;

public class PhpWorkaroundUtil {
}
