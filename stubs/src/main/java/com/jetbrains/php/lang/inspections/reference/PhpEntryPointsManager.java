// Stand-in for the PHP plug-in's PhpEntryPointsManager: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

public class PhpEntryPointsManager {
}
