// Stand-in for the host platform's DependentLanguage: only the members this code base calls.
package com.intellij.lang;

public interface DependentLanguage {
}
