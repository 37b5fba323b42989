// Stand-in for the PHP plug-in's PhpTemplateDebugStateService: only the members this code base calls.
package com.jetbrains.php.debug.template;

public class PhpTemplateDebugStateService {
}
