// Stand-in for the PHP plug-in's FrameworkHistoryKeyListener: only the members this code base calls.
package com.jetbrains.php.framework;

public class FrameworkHistoryKeyListener {
}
