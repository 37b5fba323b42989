// Stand-in for the PHP plug-in's PhpDummyEntryPointsEP: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.ui;

public class PhpDummyEntryPointsEP {
}
