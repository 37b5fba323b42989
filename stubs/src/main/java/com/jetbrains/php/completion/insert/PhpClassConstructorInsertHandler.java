// Stand-in for the PHP plug-in's PhpClassConstructorInsertHandler: only the members this code base calls.
package com.jetbrains.php.completion.insert;

public class PhpClassConstructorInsertHandler {
}
