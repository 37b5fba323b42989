// Stand-in for the JavaScript plug-in's LocalFilePath: only the members this code base calls.
package com.intellij.lang.javascript.service.protocol;

public class LocalFilePath {
}
