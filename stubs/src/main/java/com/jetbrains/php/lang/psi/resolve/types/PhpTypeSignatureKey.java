// Stand-in for the PHP plug-in's PhpTypeSignatureKey: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve.types;

public enum PhpTypeSignatureKey {
}
