// Stand-in for the PHP plug-in's PhpPathMapper: only the members this code base calls.
package com.jetbrains.php.util.pathmapper;

public class PhpPathMapper {
}
