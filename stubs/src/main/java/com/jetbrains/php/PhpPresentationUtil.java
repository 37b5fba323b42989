// Stand-in for the PHP plug-in's PhpPresentationUtil: only the members this code base calls.
package com.jetbrains.php;

public class PhpPresentationUtil {
}
