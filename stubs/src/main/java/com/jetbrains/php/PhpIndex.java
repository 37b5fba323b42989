// Stand-in for the PHP plug-in's PhpIndex: only the members this code base calls.
package com.jetbrains.php;

public class PhpIndex {
}
