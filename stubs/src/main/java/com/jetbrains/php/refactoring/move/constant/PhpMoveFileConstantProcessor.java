// Stand-in for the PHP plug-in's PhpMoveFileConstantProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring.move.constant;

public class PhpMoveFileConstantProcessor {
}
