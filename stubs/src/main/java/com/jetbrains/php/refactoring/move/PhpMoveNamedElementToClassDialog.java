// Stand-in for the PHP plug-in's PhpMoveNamedElementToClassDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.move;

public class PhpMoveNamedElementToClassDialog<T> {
}
