// Stand-in for the PHP plug-in's PhpReplaceQuotesIntention: only the members this code base calls.
package com.jetbrains.php.lang.intentions;

public class PhpReplaceQuotesIntention {
}
