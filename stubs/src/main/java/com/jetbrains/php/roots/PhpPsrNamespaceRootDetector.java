// Stand-in for the PHP plug-in's PhpPsrNamespaceRootDetector: only the members this code base calls.
package com.jetbrains.php.roots;

public class PhpPsrNamespaceRootDetector {
}
