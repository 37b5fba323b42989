// Stand-in for the JavaScript plug-in's ES6ImportPsiUtil: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi.impl;

public class ES6ImportPsiUtil {
}
