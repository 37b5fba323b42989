// Stand-in for the PHP plug-in's PhpSmartStepIntoHandler: only the members this code base calls.
package com.jetbrains.php.debug.common.smartStepInto;

public class PhpSmartStepIntoHandler {
}
