// Stand-in for the PHP plug-in's PhpInplaceIntroduceFacade: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.inplace;

public abstract class PhpInplaceIntroduceFacade<T> {
}
