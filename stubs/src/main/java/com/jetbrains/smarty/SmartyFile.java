// Stand-in for the PHP plug-in's SmartyFile: only the members this code base calls.
package com.jetbrains.smarty;

public class SmartyFile {
}
