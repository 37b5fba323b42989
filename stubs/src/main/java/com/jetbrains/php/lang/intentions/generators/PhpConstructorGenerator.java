// Stand-in for the PHP plug-in's PhpConstructorGenerator: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

public class PhpConstructorGenerator {
}
