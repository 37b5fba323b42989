// Stand-in for the PHP plug-in's WeakUnreferencedFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.filters;

public class WeakUnreferencedFilter {
}
