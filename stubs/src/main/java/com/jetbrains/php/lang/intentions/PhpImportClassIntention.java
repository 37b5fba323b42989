// Stand-in for the PHP plug-in's PhpImportClassIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions;

public class PhpImportClassIntention {
}
