// Stand-in for the JavaScript plug-in's JSFormatUtil: only the members this code base calls.
package com.intellij.lang.javascript.presentable;

public class JSFormatUtil {
}
