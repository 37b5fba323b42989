// Stand-in for the host platform's InjectedLanguageManager: only the members this code base calls.
package com.intellij.lang.injection;

public class InjectedLanguageManager {
}
