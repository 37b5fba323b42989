// Stand-in for the PHP plug-in's PhpInspection: only the members this code base calls.
package com.jetbrains.php.lang.inspections;

public class PhpInspection {
}
