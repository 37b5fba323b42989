// Stand-in for the JavaScript plug-in's ES6PsiUtil: only the members this code base calls.
package com.intellij.lang.ecmascript6.resolve;

public class ES6PsiUtil {
}
