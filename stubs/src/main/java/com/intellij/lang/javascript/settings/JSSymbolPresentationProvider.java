// Stand-in for the JavaScript plug-in's JSSymbolPresentationProvider: only the members this code base calls.
package com.intellij.lang.javascript.settings;

public interface JSSymbolPresentationProvider {
}
