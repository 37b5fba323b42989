// Stand-in for the PHP plug-in's PhpUnitCoversClassInsertHandler: only the members this code base calls.
package com.jetbrains.php.completion.phpunit;

public class PhpUnitCoversClassInsertHandler {
}
