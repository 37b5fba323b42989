// Stand-in for the JavaScript plug-in's FileHeaderKeeper: only the members this code base calls.
package com.intellij.lang.javascript.inspections;

public class FileHeaderKeeper {
}
