// Stand-in for the PHP plug-in's PhpHeredocToStringIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions.stringDoc;

public class PhpHeredocToStringIntention {
}
