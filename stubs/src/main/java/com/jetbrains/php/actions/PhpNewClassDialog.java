// Stand-in for the PHP plug-in's PhpNewClassDialog: only the members this code base calls.
package com.jetbrains.php.actions;

public class PhpNewClassDialog {
}
