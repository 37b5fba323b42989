// Stand-in for the PHP plug-in's PhpInconsistentReturnPointsInspection: only the members this code base calls.
package com.jetbrains.php.lang.inspections;

public class PhpInconsistentReturnPointsInspection {
}
