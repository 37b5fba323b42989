// Stand-in for the PHP plug-in's PhpCompletionUsageCollector: only the members this code base calls.
package com.jetbrains.php.completion.statistics;

public class PhpCompletionUsageCollector {
}
