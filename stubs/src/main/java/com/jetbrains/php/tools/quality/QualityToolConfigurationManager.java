// Stand-in for the PHP plug-in's QualityToolConfigurationManager: only the members this code base calls.
package com.jetbrains.php.tools.quality;

public class QualityToolConfigurationManager<T> {
}
