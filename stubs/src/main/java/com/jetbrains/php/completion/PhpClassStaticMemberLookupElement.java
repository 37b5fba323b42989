// Stand-in for the PHP plug-in's PhpClassStaticMemberLookupElement: only the members this code base calls.
package com.jetbrains.php.completion;

public class PhpClassStaticMemberLookupElement {
}
