// Stand-in for the JavaScript plug-in's ReactXmlExtension: only the members this code base calls.
package com.intellij.lang.javascript.frameworks.react;

public class ReactXmlExtension {
}
