// Stand-in for the JavaScript plug-in's ES6ImportHandler: only the members this code base calls.
package com.intellij.lang.ecmascript6.resolve;

public class ES6ImportHandler {
}
