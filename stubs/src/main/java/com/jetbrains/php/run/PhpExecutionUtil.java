// Stand-in for the PHP plug-in's PhpExecutionUtil: only the members this code base calls.
package com.jetbrains.php.run;

public class PhpExecutionUtil {
}
