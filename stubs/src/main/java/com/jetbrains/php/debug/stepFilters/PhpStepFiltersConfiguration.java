// Stand-in for the PHP plug-in's PhpStepFiltersConfiguration: only the members this code base calls.
package com.jetbrains.php.debug.stepFilters;

public class PhpStepFiltersConfiguration {
}
