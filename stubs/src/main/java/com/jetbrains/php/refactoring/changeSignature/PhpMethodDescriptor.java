// Stand-in for the PHP plug-in's PhpMethodDescriptor: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

public class PhpMethodDescriptor {
}
