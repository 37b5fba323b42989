// Stand-in for the PHP plug-in's ComposerAbstractAction: only the members this code base calls.
package com.jetbrains.php.composer.actions;

public class ComposerAbstractAction {
}
