// Stand-in for the PHP plug-in's PhpSpecFrameworkType: only the members this code base calls.
package com.jetbrains.php.phpspec;

public class PhpSpecFrameworkType {
}
