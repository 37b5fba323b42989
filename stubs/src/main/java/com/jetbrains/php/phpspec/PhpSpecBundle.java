// Stand-in for the PHP plug-in's PhpSpecBundle: only the members this code base calls.
package com.jetbrains.php.phpspec;

public class PhpSpecBundle {
}
