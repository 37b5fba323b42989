// Stand-in for the PHP plug-in's PhpUnitTestDescriptor: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitTestDescriptor {
}
