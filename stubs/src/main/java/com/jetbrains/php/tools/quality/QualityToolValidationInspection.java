// Stand-in for the PHP plug-in's QualityToolValidationInspection: only the members this code base calls.
package com.jetbrains.php.tools.quality;

public class QualityToolValidationInspection {
}
