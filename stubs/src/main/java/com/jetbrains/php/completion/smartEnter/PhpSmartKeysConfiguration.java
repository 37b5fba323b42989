// Stand-in for the PHP plug-in's PhpSmartKeysConfiguration: only the members this code base calls.
package com.jetbrains.php.completion.smartEnter;

public class PhpSmartKeysConfiguration {
}
