// Stand-in for the PHP plug-in's PhpRefManager: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

public class PhpRefManager {
}
