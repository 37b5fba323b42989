// Stand-in for the PHP plug-in's PhpMakeStaticHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.makeStatic;

public class PhpMakeStaticHandler {
}
