// Stand-in for the PHP plug-in's ComposerExecutionForm: only the members this code base calls.
package com.jetbrains.php.composer;

public class ComposerExecutionForm {
}
