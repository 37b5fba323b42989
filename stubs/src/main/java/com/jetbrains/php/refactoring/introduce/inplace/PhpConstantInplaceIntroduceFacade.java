// Stand-in for the PHP plug-in's PhpConstantInplaceIntroduceFacade: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.inplace;

public class PhpConstantInplaceIntroduceFacade {
}
