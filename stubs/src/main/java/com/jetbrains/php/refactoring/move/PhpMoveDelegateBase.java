// Stand-in for the PHP plug-in's PhpMoveDelegateBase: only the members this code base calls.
package com.jetbrains.php.refactoring.move;

public class PhpMoveDelegateBase {
}
