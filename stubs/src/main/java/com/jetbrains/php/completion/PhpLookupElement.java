// Stand-in for the PHP plug-in's PhpLookupElement: only the members this code base calls.
package com.jetbrains.php.completion;

public class PhpLookupElement {
}
