// Stand-in for the PHP plug-in's FrameworkCompletionContributor: only the members this code base calls.
package com.jetbrains.php.framework.completion;

public class FrameworkCompletionContributor {
}
