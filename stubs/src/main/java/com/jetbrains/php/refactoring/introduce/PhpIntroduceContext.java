// Stand-in for the PHP plug-in's PhpIntroduceContext: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce;

public class PhpIntroduceContext {
}
