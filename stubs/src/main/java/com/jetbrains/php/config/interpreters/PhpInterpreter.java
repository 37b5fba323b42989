// Stand-in for the PHP plug-in's PhpInterpreter: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpInterpreter {
}
