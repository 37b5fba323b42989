// Stand-in for the host platform's Language: only the members this code base calls.
package com.intellij.lang;

public class Language {
}
