// Stand-in for the PHP plug-in's PhpDocCreationOption: only the members this code base calls.
package com.jetbrains.php.lang.actions.generation;

public class PhpDocCreationOption {
}
