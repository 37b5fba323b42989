// Stand-in for the PHP plug-in's PhpStringPartDescriptor: only the members this code base calls.
package com.jetbrains.php.lang.intentions.strings.converters;

public class PhpStringPartDescriptor {
}
