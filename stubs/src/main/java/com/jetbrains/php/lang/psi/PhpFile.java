// Stand-in for the PHP plug-in's PhpFile: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public class PhpFile {
}
