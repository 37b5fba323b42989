// Stand-in for the PHP plug-in's FrameworkCommandHistoryList: only the members this code base calls.
package com.jetbrains.php.framework;

public class FrameworkCommandHistoryList {
}
