// Stand-in for the PHP plug-in's PhpIntroduceBaseHandler: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce;

public class PhpIntroduceBaseHandler<T1, T2> {
}
